package settinghilt;

/**
 * Key of SettingViewModel in the Hilt view-model map.
 */
public final class SettingViewModelKeyProvider {
  private SettingViewModelKeyProvider() {
  }

  public static String provide() {
    return "com.soldania.kds.setting.SettingViewModel";
  }
}
