package ext.device.camera.core.params;

/**
 * Extra conditions handed through to the selectors; none are set yet.
 */
public class SelectionParams {
}
