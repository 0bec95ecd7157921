// Stand-in for the Spigot update API (stubs/, see README), answered in-process: a request to
// https://api.spigotmc.org/legacy/update.php?resource=N reads the system property update.resource.N as the
// published version of resource N. Without that property, and for any other https address, the request fails
// as an unreachable host does. The system property update.delay makes each answer take that many milliseconds, as
// a slow site does, and a read timeout shorter than that fails the read as it would.
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

final class UpdateApi extends HttpsURLConnection {
    private String answer;

    private UpdateApi(URL url) {
        super(url);
    }

    /** Makes this class answer every https request of this JVM. */
    static void install() {
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new UpdateApi(url);
            }
        });
    }

    @Override
    public void connect() throws IOException {
        String query = url.getQuery();
        if ("api.spigotmc.org".equals(url.getHost()) && "/legacy/update.php".equals(url.getPath()) && query != null && query.startsWith("resource=")) {
            answer = System.getProperty("update.resource." + query.substring("resource=".length()));
        }
        if (answer == null) {
            throw new UnknownHostException(url.getHost());
        }
        connected = true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        connect();
        long delay = Long.getLong("update.delay", 0);
        try {
            Thread.sleep(getReadTimeout() > 0 ? Math.min(delay, getReadTimeout()) : delay);
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
        if (getReadTimeout() > 0 && delay > getReadTimeout()) {
            throw new SocketTimeoutException("Read timed out");
        }
        return new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        connect();
        throw new UnknownServiceException("The update API takes no request body");
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean usingProxy() {
        return false;
    }

    @Override
    public String getCipherSuite() {
        return null;
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return null;
    }

    @Override
    public Certificate[] getServerCertificates() {
        return null;
    }
}
