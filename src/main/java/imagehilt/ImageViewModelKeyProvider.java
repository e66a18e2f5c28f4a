package imagehilt;

/**
 * Key of ImageViewModel in the Hilt view-model map.
 */
public final class ImageViewModelKeyProvider {
  private ImageViewModelKeyProvider() {
  }

  public static String provide() {
    // Must equal ImageViewModel's fully qualified name, or the view-model map lookup misses.
    return "com.fensaren.project_common.view_model.ImageViewModel";
  }
}
