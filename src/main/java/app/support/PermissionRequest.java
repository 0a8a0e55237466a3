package app.support;

/**
 * Permission request param.
 *
 */
public class PermissionRequest {
    /**
     * the permission name.
     */
    public String permission;

    /**
     * the resource id for permission message.
     */
    public int messageResId;

    /**
     * the request code.
     */
    public int requestCode;

    /**
     * the preference key.
     */
    public String prefKey;
}
