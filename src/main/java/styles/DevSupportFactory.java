package styles;

/**
 * Style ids of the picker popups.
 */
public final class DevSupportFactory {

    /**
     * The bucket list fades in below its anchor and fades out.
     */
    public static final int popupAnimation = resources.R.style.PickerPopupAnimation;

    private DevSupportFactory() {
    }
}
