// Stand-in for an AIDL service interface (library code the app's dead fragments reference)
package app.remote;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
