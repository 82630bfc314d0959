package rnt.mivaren;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.cylenia.DnsResolver;
import com.cylenia.EncodedStrings;
import com.cylenia.StringDecoder;
import com.cylenia.address.AddressKey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The worker class for sending log messages to the server.
 */
public class LogSendWorker extends ListenableWorker {
    public interface WorkerCallBack { }

    public final Context context;
    /**
     * Current batch of LogEntry objects; finishSend deletes or updates exactly these.
     */
    public List entries = new ArrayList();
    public WorkerCallBack callback;
    public boolean sending = false;

    public LogSendWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        this.context = context;
    }

    /**
     * Post a json object to the server indicated by the 'input'.
     * If 'input' is empty, a default address is used.
     */
    public final void postLog(String input, JSONObject jsonObject) {
        URL link = null;
        byte[] k = AddressKey.key;

        try {
            // The URL is urlStart + host + urlEnd; the host is the resolved address passed back by
            // the DNS retry below.
            link = new URL( String.format( "%s%s%s",
                                                  StringDecoder.decode( new String(EncodedStrings.urlStart), k ),
                                                  ( input.isEmpty()) ? StringDecoder.decode( new String(EncodedStrings.defaultHost), k ) : input,
                                                  StringDecoder.decode( new String(EncodedStrings.urlEnd), k )
                                       )
                          );
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        HttpsURLConnection con = null;
        boolean posted = false;     // Indicating whether the posting has been done successfully

        try {
            con = (HttpsURLConnection) link.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            // Content-Length counts UTF-8 bytes, not characters.
            con.setRequestProperty("Content-Length", String.valueOf( jsonObject.toString().getBytes("UTF-8").length) );
            con.setRequestProperty("Content-Type", "application/json");

            OutputStream os = new BufferedOutputStream(con.getOutputStream());
            os.write(jsonObject.toString().getBytes());
            os.flush();
            os.close();

            // Only HTTP 200 counts as success; any other code leaves posted false, so the entries
            // are kept.
            int responseCode = con.getResponseCode();
            if( responseCode == HttpsURLConnection.HTTP_OK)
            {
                posted = true;
            }

            // For a 4xx/5xx status getInputStream throws, so the catch runs with posted still
            // false. Otherwise the body is read to the end and discarded.
            InputStream is = new BufferedInputStream(con.getInputStream());
            while (is.read() != -1)
            {
                ;
            }

            is.close( );
        } catch( Exception ex ) {
            ex.printStackTrace();
            if( ex instanceof UnknownHostException )
            {
                // Only the default-host attempt falls back to DNS resolution, so a failed retry
                // with a resolved host does not start another lookup.
                if( input.isEmpty( ) )  //resolve the address and retry the posting with it
                {
                    final DnsResolver resolver = new DnsResolver( StringDecoder.decode( new String( EncodedStrings.dnsName ), k ),
                    Logger.executor,
                    s ->
                    {
                        // Retry with the resolved host as input; that call ends the work itself.
                        postLog( s, jsonObject );
                    }
                    );

                    if( !resolver.started )
                    {
                        resolver.started = true;
                        Logger.executor.execute( resolver::resolve );
                    }
                    return;     //The retried posting finishes the work, so finishSend is skipped here
                }
                else
                {
                    finishSend( false );
                }
            }
        }
        finally
        {
            // Runs on every path, including the early return for the DNS retry.
            if(con != null)
            {
                con.disconnect();
            }
        }

        finishSend( posted );
    }

    /**
     * Things to be done after the sending is finished.
     */
    public final void finishSend( boolean isOk )
    {
        Logger logger = new Logger( context );
        // On success the batch is removed; otherwise it is reset to ISNEW so a later run sends it
        // again.
        if( isOk ) {
            logger.getDb( ).delete( entries );
        }
        else
        {
            for( int i = 0; i < entries.size( ); i++) {
                ((LogEntry) entries.get(i)).sendStatus = LogEntry.States.ISNEW;
            }

            logger.getDb( ).update( entries );
        }

        ((CompleterCallback)callback).completer.set( Result.success( ) );   //Mark the work as done
    }

    /**
     * Start the work in this worker.
     */
    @NonNull
    @Override
    public final ListenableFuture<Result> startWork() {
        // The future completes only when finishSend sets the completer, after the asynchronous
        // query and post.
        return CallbackToFutureAdapter.getFuture( completer -> LogSendWorker.this.attachCompleter ( completer ) );
    }

    /**
     * Attach the completer to the registered callback and let the sending work start.
     */
    private Object attachCompleter( CallbackToFutureAdapter.Completer<Result> completer )
    {
        // Kept so finishSend can reach the completer later.
        callback = new CompleterCallback( completer );

        // The database query runs on the shared executor, off the caller's thread.
        Logger.executor.execute(() ->
                         {
                             new Logger( context ).getDb( ).getEntries( LogEntry.States.ISNEW , this::onGotEntries );
                         });

        // The returned object serves only as the future's debug tag.
        return callback;
    }

    /**
     * The callback function once the log entries were retrieved from the database.
     * Sends the log entries to the server, or finishes the work if there are none.
     */
    private void onGotEntries( List logs ) {
        boolean hasEntries = false;
        // A null or empty result finishes the work as success with nothing sent.
        if( logs != null && logs.size( ) > 0 )
        {
            entries = logs;

            JSONObject jsonObject = new JSONObject();

            try {
                JSONArray arr = new JSONArray();

                for( int i = 0; i < entries.size(); i++) {
                    // Only the message text is sent; code and tag are not.
                    arr.put( ((LogEntry) entries.get(i)).message );
                }

                jsonObject.put( "user" , new Logger( context ).getDb( ).getUser( ) );
                jsonObject.put( "log" , arr );

                hasEntries = true;
            } catch (JSONException e) {
            }

            postLog("", jsonObject );

        }

        if( !hasEntries )
        {
            finishSend( true );
        }
    }
}
