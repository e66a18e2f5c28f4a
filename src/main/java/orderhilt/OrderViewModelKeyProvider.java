package orderhilt;

/**
 * Key of OrderViewModel in the Hilt view-model map.
 */
public final class OrderViewModelKeyProvider {
  private OrderViewModelKeyProvider() {
  }

  public static String provide() {
    // The key is OrderViewModel's class name; moving or renaming that class must change it.
    return "com.soldania.kds.order.OrderViewModel";
  }
}
