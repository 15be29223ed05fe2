package code.data;

/**
 * Values shared by the whole app.
 */
public class GlobalVariable {
    public static final String VERSION = "1.0";
}
