// Stand-in for the update-app library (update_app.listener.IUpdateDialogFragmentListener): cancel of the library's own update dialog.
package update_app.listener;

import update_app.UpdateAppBean;

public interface IUpdateDialogFragmentListener {
    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
