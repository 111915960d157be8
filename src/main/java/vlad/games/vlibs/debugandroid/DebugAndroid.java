/*
 * Wraps Android logging behind a per-instance flag and tag, so both write overloads print nothing
 * and the list and map formatters return an empty string when debugging is off. It also copies a
 * file from app-internal storage to the app's external Downloads folder. It then opens a chooser
 * with an email intent that attaches the copy, using a FileProvider content URI on API 24 and
 * later and a plain file URI below that.
 */
package vlad.games.vlibs.debugandroid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Features for the debugging process in Android
 */
public class DebugAndroid {
    /**
     * Not final so setDebug can switch output on or off after construction.
     */
    private boolean debug;
    private final String tag;

    public DebugAndroid(final boolean debug, final String tag) {
        this.debug = debug;
        this.tag = tag;
    }

    /**
     * Specify the need for debagging and printing info to the console
     * @param b true or false
     */
    public void setDebug(boolean b) {
        debug = b;
    }

    /**
     * Returns the status of a debugging flag
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Console debugging output of a string
     * @param strDebug - text
     */
    public void write(String strDebug) {
        if (debug) {
            Log.d(tag, strDebug);
        }
    }

    /**
     * Console debugging output of a string by specifying a format and placeholders
     * @param format - String.format() format
     * @param args -> params for String.format()
     */
    public void write(String format, Object... args) {
        // Formatting happens only when debug is on, so disabled logging skips the String.format
        // work.
        if (debug) {
            String strDebug = String.format(format, args);
            Log.d(tag, strDebug);
        }
    }

    /**
     * Formatting a list with an additional string representation for each element
     */
    public <T> String toString(List<T> l) {
        // Example: a list of "a", null and 3 gives ["a",null,"3"]; a null list gives [null] and an
        // empty list gives [].
        if (debug) {
            StringBuilder result = new StringBuilder();

            result.append("[");
            if (l != null) {
                for (int i = 0; i < l.size(); i++) {
                    if (l.get(i) != null) {
                        result.append("\"");
                        result.append(l.get(i).toString());
                        result.append("\"");
                    } else {
                        result.append("null");
                    }
                    if (i < (l.size() - 1)) {
                        result.append(",");
                    }
                }
            } else {
                result.append("null");
            }
            result.append("]");

            return result.toString();
        } else {
            return "";
        }
    }

    /**
     * Formatting a map with an additional string representation for each element
     */
    public <K, V> String toString(Map<K, V> m) {
        // Example: a map with key k mapped to 1 and a null key mapped to null gives {"k":"1",
        // null:null}; entry order follows the map's iterator.
        if (debug) {
            StringBuilder result = new StringBuilder();

            result.append("{");
            if (m != null) {
                int counter = 0;
                int entryMapSize = m.entrySet().size();
                for (Map.Entry<K, V> entry : m.entrySet()) {
                    K key = entry.getKey();
                    V value = entry.getValue();

                    if (key != null) {
                        result.append("\"");
                        result.append(key.toString());
                        result.append("\"");
                    } else {
                        result.append("null");
                    }
                    result.append(":");
                    if (value != null) {
                        result.append("\"");
                        result.append(value.toString());
                        result.append("\"");
                    } else {
                        result.append("null");
                    }
                    // The counter is incremented before the comparison, so no separator follows
                    // the last entry.
                    if (++counter < entryMapSize) {
                        result.append(", ");
                    }
                }
            } else {
                result.append("null");
            }
            result.append("}");

            return result.toString();
        } else {
            return "";
        }
    }

    /**
     * Sending a debug file by email
     */
    public void sendDebugEmail(Context context, String applicationID, String filename, String emailForSend, String subject, String message) {
        write("sendDebugEmail(), filename:%s", filename);

        InputStream inStream = null;
        OutputStream outStream = null;
        // Declared outside the try so the intent below can attach it; the return in catch means it
        // is always assigned once execution gets past the try.
        File fileExternal;
        try {
            File fileLocal = new File(context.getFilesDir(), filename);
            fileExternal = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename);
            write("   sendDebugEmail(), fileLocal():%s", fileLocal.getAbsolutePath());
            write("   sendDebugEmail(), fileExternal():%s", fileExternal.getAbsolutePath());

            write("   sendDebugEmail(), begin copy file...");
            inStream = new FileInputStream(fileLocal);
            outStream = new FileOutputStream(fileExternal);
            byte[] buffer = new byte[8 * 1024];
            int length = 0;
            // Copies in 8 KB chunks until read signals end of file.
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
            write("   sendDebugEmail(), end copy file!");
        } catch (Exception ex) {
            write("sendDebugEmail(), Exception:%s", ex.toString());
            // Any failure in locating or copying the file ends the method without opening an
            // email.
            return;
        } finally {
            // Errors while closing are only logged, so the email still goes out with whatever was
            // copied.
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception ex) {
                write("sendDebugEmail(), Exception2:%s", ex.toString());
            }
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailForSend});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);

        Uri u = null;
        // From API 24, file URIs cannot be handed to other apps, so a content URI is used from a
        // FileProvider registered under the authority applicationID plus ".provider".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            write("   sendDebugEmail(), SDK >= 24, applicationID:%s", applicationID);
            u = FileProvider.getUriForFile(context, applicationID + ".provider", fileExternal);
        } else {
            write("   sendDebugEmail(), SDK < 24");
            u = Uri.fromFile(fileExternal);
        }
        if (u != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, u);
        }

        // The chooser lets the user pick which app sends the email.
        context.startActivity(Intent.createChooser(emailIntent, "Sending debug session..."));
    }
}
