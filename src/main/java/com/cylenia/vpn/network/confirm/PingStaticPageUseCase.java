/*
 * Checks whether a page answers with status 204. createConnection opens a GET connection with
 * short timeouts, and testPage logs the attempt, reads the status, drains the body, and always
 * disconnects in its finally block.
 */
package com.cylenia.vpn.network.confirm;

import com.cylenia.vpn.network.resolve.RequestAddressResolveUseCase;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class PingStaticPageUseCase {
    public static HttpURLConnection createConnection(URL url) throws IOException {
        // Создаём подключение
        HttpURLConnection conn = null;
        // This is a substring test on the whole URL text, so any URL containing "https" anywhere
        // takes this branch; both branches are then configured identically.
        if (url.toString().contains("https")) {
            conn = (HttpsURLConnection) url.openConnection();
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        // Метод запроса
        conn.setRequestMethod("GET");
        // Таймауты в мс
        conn.setConnectTimeout(1000);
        // With a 1000 ms connect limit and a 3000 ms read limit, an unreachable host fails after
        // about one second of connecting rather than blocking indefinitely.
        conn.setReadTimeout(3000);
        return conn;
    }
    public static boolean testPage(String pageUrl) {
        // Шаг 1 - создаём URL объект
        RequestAddressResolveUseCase.logTest("Testing page: " + pageUrl);
        URL url = null;
        try {
            // On a malformed URL the trace is printed and url stays null, so createConnection
            // fails below and the error is rethrown wrapped in RuntimeException.
            url = new URL(pageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conn = null;
        try {
            conn = createConnection(url);
            // Читаем данные из потока
            int responseCode = conn.getResponseCode();
            RequestAddressResolveUseCase.logTest("requestPage status: " + responseCode);
            InputStream in = new BufferedInputStream(conn.getInputStream());
            // The body is drained before returning. Any failure, including a timeout, is thrown as
            // RuntimeException rather than returning false.
            while (in.read() != -1) {
            }
            in.close();

            return responseCode == 204;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
