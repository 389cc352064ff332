/*
 * Supplies an installation id and a token asynchronously, each as a Task.
 */
package installation;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.f_2;

public interface InstallationTokenSource {
    @NonNull Task<f_2> getToken(boolean forceRefresh);

    @NonNull Task<String> getId();
}
