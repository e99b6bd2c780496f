package net.elrara.eoffice.helper;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorage {

    /**
     * Deserializes an object from app-private storage. Any failure, including a missing file, is
     * logged and returns null.
     */
    public static Object readObject(Context c, String fileName ) {
        Object value = null;
        try(FileInputStream inputStream = c.openFileInput(fileName);
            ObjectInputStream objStream = new ObjectInputStream(inputStream)){
            value = objStream.readObject();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Writes with MODE_PRIVATE, replacing any earlier file of that name. Errors are only logged,
     * and the file is removed, so callers cannot tell that a write failed.
     */
    public static void writeObject(Context context, String fileName, Object object) {
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
             ObjectOutputStream objStream = new ObjectOutputStream(fos)) {
            objStream.writeObject(object);
        }
        catch(Exception e){
            e.printStackTrace();
            // A partial file would only fail the next read.
            context.deleteFile(fileName);
        }
    }

}
