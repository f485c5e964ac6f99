// Starts the game in the Robolectric host with the stand-ins and prints what a player would see:
// mvn -q test -Dtest=Play -Dsurefire.failIfNoSpecifiedTests=false
package com.evmeto.slots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        Host host = new Host();
        MainActivity activity = host.start();
        boolean installed = host.awaitBoard();
        for (String text : host.splashTexts) {
            say("Splash: " + text.replace('\n', ' '));
        }
        if (!installed) {
            say("The install did not finish.");
            return;
        }
        say("Install finished: the board is open.");
        host.drawFrames(45);
        for (Drawable drawable : activity.drawables) {
            if (drawable instanceof BoardBase) {
                BoardBase piece = (BoardBase) drawable;
                Frame[] frames = piece.getFrames();
                int index = piece.getFrameIndex();
                say(String.format("%-22s frame %d %-42s at %.0f,%.0f %s", piece.getClass().getSimpleName(), index,
                        frames != null && index < frames.length ? frames[index].getPath() : "-",
                        piece.getX(), piece.getY(), piece.isVisible() ? "shown" : "hidden"));
            } else {
                say(drawable.getClass().getSimpleName());
            }
        }
        HighRollersBoard highRollers = host.highRollers();
        for (int row = 0; row < 5; row++) {
            say("High roller " + (row + 1) + ": " + highRollers.getLabel(row) + " " + highRollers.formatCount(row));
        }
        say("Balance: " + activity.bank.formatBalance());
        host.stop();
    }

    private static void say(String line) {
        System.out.println("[game] " + line);
    }
}
