// Replacement for the outside permission library's result: one permission and its answer.
package permissions;

public class PermissionResult {
    public final String permission;
    public final boolean granted;
    // Denied, and the activity shows no rationale for it any more
    public final boolean permanentlyDenied;

    public PermissionResult(String permission, boolean granted, boolean permanentlyDenied) {
        this.permission = permission;
        this.granted = granted;
        this.permanentlyDenied = permanentlyDenied;
    }
}
