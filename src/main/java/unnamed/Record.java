/*
 * A stored record supplies a list label, an editor and a details screen, and reads its fields in
 * the same order it writes them, because all records share one stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A stored record with its screens.
 */
public abstract class Record {

    public abstract String getLabel();

    public abstract TimedView createEditor();

    public abstract TimedView createDetails();

    public abstract void readFields(DataInputStream dis) throws IOException;

    public abstract void writeFields(DataOutputStream dos) throws IOException;
}
