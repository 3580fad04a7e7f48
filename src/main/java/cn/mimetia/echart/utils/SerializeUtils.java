/*
 * Turns a Serializable object into a String and back with Java object serialization, using
 * ISO-8859-1 to map the serialized bytes to chars. serialize writes the object graph into an
 * in-memory buffer and decodes it, and serializeToObject re-encodes the string and reads the
 * object back, so only strings made by serialize are meant to be given to serializeToObject.
 */
package cn.mimetia.echart.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {

    /**
     * ISO-8859-1 maps each of the 256 byte values to one char and back, so arbitrary serialized
     * bytes survive the round trip; a multi-byte charset such as UTF-8 would replace invalid byte
     * sequences and corrupt the stream.
     */
    private static final String CHARSET_NAME = "ISO-8859-1";

    public static String serialize(Object object) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(object);
        String serStr = byteArrayOutputStream.toString(CHARSET_NAME);
        objectOutputStream.close();
        byteArrayOutputStream.close();
        return serStr;
    }

    public static Object serializeToObject(String str) throws IOException,
            ClassNotFoundException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                str.getBytes(CHARSET_NAME));
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        // readObject rebuilds whatever class the stream names, so the caller must cast;
        // ClassNotFoundException is thrown if that class cannot be loaded here.
        Object obj = objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return obj;
    }
}
