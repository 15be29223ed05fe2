/*
 * Catches any exception that no other code handles, writes its stack trace and the traces of its
 * causes to a file named by the time, then opens UncaughtExceptionActivity with the same text and
 * the time, and ends the process. getInstance hands out one shared handler, and init must be
 * called once to save the previous default handler and install this one in its place. Each crash
 * builds its text in the stringBuilder field: uncaughtException starts it fresh and addMessage
 * appends to it.
 */
package code.data;

import android.content.Context;
import android.content.Intent;

import code.UncaughtExceptionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Default handler that was in place before init ran; the failure paths pass the exception to
     * it, and it is null until init is called.
     */
    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
    private Context context;
    /**
     * Single shared instance; getInstance keeps the Context from its first call and ignores the
     * argument on later calls.
     */
    private static MyUncaughtExceptionHandler myUncaughtExceptionHandler;

    private StringBuilder stringBuilder;

    public MyUncaughtExceptionHandler (Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances.
     */
    public static synchronized MyUncaughtExceptionHandler getInstance(Context context) {
        if(myUncaughtExceptionHandler == null) {
            myUncaughtExceptionHandler =
                    new MyUncaughtExceptionHandler(context);
        }

        return myUncaughtExceptionHandler;
    }

    public void init() {
        defaultUncaughtExceptionHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable e) {

        if (e == null) {
            defaultUncaughtExceptionHandler.uncaughtException(thread, e);
        }

        stringBuilder = new StringBuilder();

        // The pattern runs from year to milliseconds with an underscore between date and time, so
        // two crashes get separate file names unless they fall in the same millisecond.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());

        addMessage(null,"======== Crash Log ========");

        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);

        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        while(cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        // Closing flushes the PrintWriter into the StringWriter, so the toString below sees the
        // complete trace text.
        printWriter.close();

        String stacktrace = result.toString();
        addMessage(null, stacktrace);

        // write the log to the app's external "log" folder
        // name: date_time.log
        String folderLocation = "log";
        String fileNameTS = currentDateandTime+ ".log";

        try {
            // getExternalFilesDir gives the "log" subfolder of the app's own external files
            // directory, and the file inside it is named date_time.log.
            File myFile = new File(context.getExternalFilesDir(folderLocation), fileNameTS);
            FileOutputStream outputStream = new FileOutputStream(myFile);
            outputStream.write((stringBuilder.toString()).getBytes());
            outputStream.close();
        } catch (IOException ie) {
            ie.printStackTrace();
            // When the file cannot be written, the earlier handler is also given the exception
            // before the report screen is started.
            defaultUncaughtExceptionHandler.uncaughtException(thread, e);
        }

        Intent intent = new Intent(context, UncaughtExceptionActivity.class);
        // The new-task flag lets startActivity launch an activity from a Context that is not
        // itself an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("error", stringBuilder.toString());
        intent.putExtra("date", currentDateandTime);
        context.startActivity(intent);

        // Exit status 1 ends the process after the report screen has been requested.
        System.exit(1);
    }

    /**
     * With a null key, the message is appended alone on its own line; otherwise it is written as
     * key=message, for example "user=anna".
     */
    private void addMessage(String key, Object message) {
        // A String[] message is first written in list form as key=[a, b], and the key test below
        // then appends it a second time.
        if (message instanceof  String[]) {
            ArrayList<String> list = new ArrayList<String>( Arrays.asList((String[])message));
            stringBuilder.append(key).append("=").append(list.toString()).append("\n");
        }
        if(key == null) {
            stringBuilder.append(message).append("\n");
        } else {
            stringBuilder.append(key).append("=").append(message).append("\n");
        }
    }
}
