/*
 * Robolectric tests cover how a printing screen picks its Bluetooth printer and sends a reprinted
 * LPN label. LabelPrinter pairs or preselects the printer, looks the LPN up, confirms dialogs and
 * reads back what the printer received.
 */
package code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Label printing: choosing the printer from a printing screen's printer bar, and reprinting an
 * LPN's label (INVENTORY tile reprintLabel).
 */
public class PrintingTest extends StandInTest {

    @Test
    public void choosingAPairedPrinterFromThePrinterBarConnectsIt() {
        LabelPrinter.pair();
        ActivityReprintLabel screen = openTile(INVENTORY, "reprintLabel");
        // Bluetooth is on: no alert
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(screen, R.id.vg_printer_name);
        SettingBTActivity choice = start(shadowOf(screen).getNextStartedActivity());
        // Tapping the first paired device should connect it, show its name on the screen's printer
        // bar and finish the chooser.
        shadowOf((ListView) choice.findViewById(R.id.paired_lv)).performItemClick(0);

        waitUntil(() -> LabelPrinter.connected(screen));
        assertEquals(LabelPrinter.NAME, ((TextView) screen.findViewById(R.id.tv_printer_name)).getText().toString());
        assertTrue(choice.isFinishing());
    }

    @Test
    public void reprintSendsTheLpnsLabelToThePrinterChosenBefore() {
        LabelPrinter.choose();
        ActivityReprintLabel screen = openTile(INVENTORY, "reprintLabel");
        waitUntil(() -> LabelPrinter.connected(screen));

        // The exact label text checks both the LPN's customer and the LPN name against what the
        // printer received.
        LabelPrinter.lookUp(screen, "LPN00001");
        click(screen, R.id.printLabel);
        LabelPrinter.confirm();

        assertEquals("LABEL 1004\r\nCUSTOMER: ACME\r\nLPN: LPN00001\r\nPRINT\r\n", LabelPrinter.label());
    }

    @Test
    public void printingWithNoPrinterChosenSaysItIsNotConnected() {
        ActivityReprintLabel screen = openTile(INVENTORY, "reprintLabel");
        LabelPrinter.lookUp(screen, "LPN00001");
        click(screen, R.id.printLabel);
        // No printer was paired or chosen, so confirming the print only produces the not-connected
        // toast.
        LabelPrinter.confirm();
        assertEquals(screen.getString(R.string.printer_not_connected), ShadowToast.getTextOfLatestToast());
    }
}
