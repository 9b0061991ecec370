package unnamed;

/**
 * The record types the program stores, by class name.
 */
public class RecordRegistry {
    /**
     * The two arrays share indexes. Stored records carry their class name, so renaming a class
     * makes existing stores unreadable.
     */
    private static final String[] CLASS_NAMES = {"unnamed.Credential", "unnamed.OtpAccount"};
    private static final String[] TYPE_NAMES = {"Password", "One-time password"};

    public static int getTypeCount() {
        return CLASS_NAMES.length;
    }

    public static String getTypeName(int index) throws ClassNotFoundException {
        // Loads the class first, so a type that is absent throws here.
        Class.forName(CLASS_NAMES[index]);
        return TYPE_NAMES[index];
    }

    public static Record createRecord(int index) throws Exception {
        return createRecord(CLASS_NAMES[index]);
    }

    /**
     * @param className the name that a stored record carries, from getClass().getName()
     */
    public static Record createRecord(String className) throws Exception {
        return (Record) Class.forName(className).newInstance();
    }
}
