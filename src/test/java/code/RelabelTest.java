/*
 * Robolectric tests cover relabelling through the INVENTORY tile against the server that
 * StandInTest runs. relabel looks an LPN up, types the new name, saves and confirms, and the tests
 * then check the server's inventory rows and, where a printer is chosen, the label it receives.
 */
package code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Relabelling an LPN (INVENTORY tile relabelLPN): its stock takes the new name, whose label is
 * printed.
 */
public class RelabelTest extends StandInTest {

    @Test
    public void relabelMovesTheStockToTheNewNameAndPrintsItsLabel() {
        LabelPrinter.choose();
        // After the save, every LPN00002 row carries the new name LPN00009, and none keeps the old
        // one.
        ActivityRelabelLPN screen = relabel("LPN00002", "LPN00009");
        waitUntil(() -> screen.findViewById(R.id.printLabel).isEnabled());
        assertEquals(1, server.findAll("inventory", "lpn", "LPN00009").size());
        assertTrue(server.findAll("inventory", "lpn", "LPN00002").isEmpty());

        waitUntil(() -> LabelPrinter.connected(screen));
        click(screen, R.id.printLabel);
        long start = System.nanoTime();
        LabelPrinter.confirm();
        // the pause before each label leaves the screen free
        assertTrue(System.nanoTime() - start < 1_500_000_000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("LABEL 1004\r\nCUSTOMER: ACME\r\nSUB LPN: LPN00009\r\nPRINT\r\n", LabelPrinter.label());
    }

    @Test
    public void relabellingASubLpnRenamesTheSubOnItsLpn() {
        // Renaming a sub-LPN changes only the sub, and the row stays on its parent LPN00003.
        relabel("SUB00001", "SUB00009");
        waitUntil(() -> server.findAll("inventory", "sub", "SUB00009").size() == 1);
        assertEquals("LPN00003", server.find("inventory", "sub", "SUB00009").get("lpn"));
    }

    @Test
    public void aNewNameAlreadyInUseIsRefused() {
        // LPN00001 already exists, so the save is refused with the lpn_used message, and the old
        // LPN keeps its row.
        ActivityRelabelLPN screen = relabel("LPN00002", "LPN00001");
        waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(screen.getString(R.string.lpn_used)));
        assertEquals(1, server.findAll("inventory", "lpn", "LPN00002").size());
    }

    /** Looks the LPN up, gives it the new name and confirms. */
    private ActivityRelabelLPN relabel(String lpn, String to) {
        ActivityRelabelLPN screen = openTile(INVENTORY, "relabelLPN");
        LabelPrinter.lookUp(screen, lpn);
        type(screen, R.id.tolpnTxt, to);
        click(screen, R.id.saveChangeBtn);
        LabelPrinter.confirm();
        return screen;
    }
}
