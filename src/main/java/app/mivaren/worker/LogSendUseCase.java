package app.mivaren.worker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the worker's prepared payload to the log address that the DNS lookup published, then
 * finishes the worker: sent rows are marked sent, and on any failure they go back to
 * READY_TO_SEND for the next run.
 */
public class LogSendUseCase {

    /**
     * Runs on the logger's executor, off the main thread. Only HTTP 200 counts as sent.
     */
    public final void send(LogSendWorker worker, String address) {
        boolean posted = false;
        HttpURLConnection con = null;
        try {
            byte[] body = worker.payload.toString().getBytes(StandardCharsets.UTF_8);
            con = (HttpURLConnection) new URL(address).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            // Content-Length counts UTF-8 bytes, not characters.
            con.setRequestProperty("Content-Length", String.valueOf(body.length));
            con.setRequestProperty("Content-Type", "application/json");

            OutputStream os = new BufferedOutputStream(con.getOutputStream());
            os.write(body);
            os.flush();
            os.close();

            posted = con.getResponseCode() == HttpURLConnection.HTTP_OK;

            // The reply body is read to the end and discarded.
            InputStream is = new BufferedInputStream(con.getInputStream());
            while (is.read() != -1) {
                ;
            }
            is.close();
        } catch (Exception e) {
            // A bad address, a network error or an error status: the rows are sent again later.
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        worker.finishWork(posted);
    }
}
