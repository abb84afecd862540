// Replacement for the Luban image compression library, which no registry serves: compression
// callbacks, all delivered on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
