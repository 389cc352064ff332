/*
 * The result of one fetch. Callers check whether it succeeded, read the optional message and
 * content encoding, then read the body stream and close the response.
 */
package app.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface FetchResponse extends Closeable {

    /** 是否连接成功 **/
    boolean isSuccessful();

    @Nullable String getMessage();

    @Nullable String getContentEncoding();

    /** 获取返回输入流 **/
    @NonNull InputStream getStream() throws IOException;
}
