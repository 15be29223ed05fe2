package code.utils.bluetooth;

/**
 * A label's drawn design. The printing screens pass none (null), so the print thread builds each
 * label from the PrintParamsBean alone.
 */
public class DragView {
}
