/*
 * Builds board pieces for a 1920 by 1080 screen against a Robolectric application context. It
 * drives them with chosen frame counts, shadow-clock steps and direct field writes, then checks
 * the frame each piece shows, where it sits, what it saves and how it matches.
 * BoardRenderer.frameDelta is static and tests set it themselves, so a value set in one test stays
 * for the next until changed.
 */
package com.evmeto.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Goes through setFrameCount, so BoardBase runs selectFrame before update, as the renderer
     * would.
     */
    private static void advance(Drawable drawable, int frameCount) {
        drawable.setFrameCount(frameCount);
    }

    @Test
    public void backgroundFollowsEachWinStateWithItsBlink() {
        ThemeBackgroundLayer background = new ThemeBackgroundLayer(context, BoardTheme.GOLDEN_CLASSIC, 1920, 1080);
        WinState[] states = WinState.values();
        // One row per WinState in declaration order, holding the frame at count 10 and at count
        // 40. A state whose two frames differ blinks: the second state shows 1 then 2, while the
        // last shows 9 both times. Adding a state needs another row, or expected[i] runs out of
        // range.
        int[][] expected = {{0, 0}, {1, 2}, {3, 4}, {5, 6}, {7, 8}, {9, 9}};
        for (int i = 0; i < states.length; i++) {
            background.setState(states[i]);
            advance(background, 10);
            assertEquals(states[i].name(), expected[i][0], background.getFrameIndex());
            advance(background, 40);
            assertEquals(states[i].name(), expected[i][1], background.getFrameIndex());
        }
    }

    @Test
    public void flapsFollowTheBackgroundAndHideInTimerBonus() {
        ThemeBackgroundLayer background = new ThemeBackgroundLayer(context, BoardTheme.AQAURIUM, 1920, 1080);
        BoardBase[] flaps = {new TopFlapLayer(context, BoardTheme.AQAURIUM, background, 1920, 1080),
                new BottomFlapLayer(context, BoardTheme.AQAURIUM, background, 1920, 1080)};
        for (BoardBase flap : flaps) {
            // The same background feeds both flaps, so its state is set again before each one.
            background.setState(WinState.MEGA_WIN);
            advance(flap, 0);
            assertTrue(flap.isVisible());
            assertEquals(2, flap.getFrameIndex());
            background.setState(WinState.TIMER_BONUS);
            advance(flap, 0);
            assertFalse(flap.isVisible());
        }
        // The top flap sits at 1080 - 130 = 950, and the bottom flap at 0.
        assertEquals(1080 - 130, flaps[0].getY(), 0f);
        assertEquals(0, flaps[1].getY(), 0f);

        ThemeBackgroundLayer classic = new ThemeBackgroundLayer(context, BoardTheme.GOLDEN_CLASSIC, 1920, 1080);
        for (BoardBase flap : new BoardBase[]{new TopFlapLayer(context, BoardTheme.GOLDEN_CLASSIC, classic, 1920, 1080),
                new BottomFlapLayer(context, BoardTheme.GOLDEN_CLASSIC, classic, 1920, 1080)}) {
            advance(flap, 0);
            assertFalse("a theme without flap images keeps its flaps hidden", flap.isVisible());
        }
    }

    @Test
    public void eachDrawableThemeLoadsItsLayersFrames() {
        for (BoardTheme theme : new BoardTheme[]{BoardTheme.GOLDEN_CLASSIC, BoardTheme.AQAURIUM}) {
            ThemeBackgroundLayer background = new ThemeBackgroundLayer(context, theme, 1920, 1080);
            List<BoardBase> layers = Arrays.asList(background, new BoardBackLayer(context, 1920, 1080),
                    new BoardLayer(context, theme, 1920, 1080),
                    new TopFlapLayer(context, theme, background, 1920, 1080),
                    new BottomFlapLayer(context, theme, background, 1920, 1080),
                    new BonusBoard(context, theme, 1920, 1080), new HighRollersBoard(null, context, theme, 1920, 1080));
            for (BoardBase layer : layers) {
                // No assertions: the test fails only if init or draw throws, such as loadBitmap's
                // Unable to load image for a missing drawable.
                layer.init();
                layer.draw(new float[16]);
            }
        }
    }

    @Test
    public void rendererPlaysTheFramesAndSaysReadyOnce() {
        final int[] ready = {0};
        // Set before the renderer is built; other tests change the same static.
        BoardRenderer.frameDelta = 0;
        ThemeBackgroundLayer background = new ThemeBackgroundLayer(context, BoardTheme.GOLDEN_CLASSIC, 1920, 1080);
        background.setState(WinState.BIG_WIN);
        BoardRenderer renderer = new BoardRenderer(context, new ReadyListener() {
            @Override
            public void onReady() {
                ready[0]++;
            }
        }, 1920, 1080);
        renderer.setDrawables(new ArrayList<Drawable>(Arrays.asList(background)));
        // The GL callbacks are called directly, in the order a surface would use, with null for
        // the GL and config arguments.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        renderer.onDrawFrame(null);
        // A single draw isn't enough to report ready.
        assertEquals(0, ready[0]);
        for (int i = 0; i < 3; i++) {
            // Three more draws 150 ms apart on the shadow clock give exactly one onReady, and four
            // draws in all leave the renderer's count at 5.
            ShadowSystemClock.advanceBy(Duration.ofMillis(150));
            renderer.onDrawFrame(null);
        }
        assertEquals(1, ready[0]);
        assertTrue(renderer.isRunning());
        // width follows onSurfaceChanged's 1280, not the 1920 given to the constructor.
        assertEquals(1280, renderer.width, 0f);
        assertEquals(5, renderer.frameCount);
        assertEquals(1, background.getFrameIndex());
    }

    private SlotItem item(String path) {
        // Each call makes a new ImageAsset, which matters for matches below.
        return new SlotItem(context, new ImageAsset(path, 162, 151), new Position(), 0, 1080);
    }

    @Test
    public void slotItemsAnimateByKindAndMatch() {
        SlotItem coin = item("drawable/slots_item_coin");
        // A coin picks its frame from the count given to update: count 17 gives frame 5.
        coin.update(17);
        assertEquals(5, coin.getFrame());

        SlotItem wild = item("drawable/slots_item_wild");
        wild.update(40);
        assertEquals(1, wild.getFrame());

        ImageAsset progressiveAsset = new ImageAsset("drawable/slots_item_progressive1", 162, 151);
        SlotItem progressive = new SlotItem(context, progressiveAsset, new Position(), 0, 1080);
        // Progressive and free-spins items go by the clock instead, since update(0) alone moves
        // them. 200 ms shows frame 1, and nine steps of 40 ms (360 ms) show frame 3.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        progressive.update(0);
        assertEquals(1, progressive.getFrame());

        SlotItem freeSpins = item("drawable/slots_item_freespins");
        for (int i = 0; i < 9; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(40));
            freeSpins.update(0);
        }
        assertEquals(3, freeSpins.getFrame());

        ImageAsset heart = new ImageAsset("drawable/slots_item_heart", 162, 151);
        SlotItem plain = new SlotItem(context, heart, new Position(), 0, 1080);
        assertTrue(plain.matches(new SlotItem(context, heart, new Position(), 0, 1080)));
        // A heart with the same path and size but a different ImageAsset object doesn't match, so
        // matching doesn't go by path alone. A wild matches a plain item but not a progressive
        // one.
        assertFalse(plain.matches(item("drawable/slots_item_heart")));
        assertTrue(plain.matches(wild));
        assertFalse(progressive.matches(wild));
        assertTrue(progressive.matches(new SlotItem(context, progressiveAsset, new Position(), 0, 1080)));
    }

    private void flyCoins(BonusBoard board, int count) {
        BoardRenderer.frameDelta = 33;
        List<SlotItem> coins = new ArrayList<SlotItem>();
        for (int i = 0; i < count; i++) {
            coins.add(new SlotItem(context, new ImageAsset("drawable/slots_item_coin", 162, 151),
                    new Position().setX(i).setY(100), 0, 1080));
        }
        board.moveCoins(coins);
        // Coins handed to moveCoins are disabled at once.
        assertFalse(coins.get(0).isEnabled());
        // The count wraps at 60 like the renderer's. The cap of 5000 updates ends the loop if
        // movingCoins never clears, and the assertNull then fails.
        for (int frame = 0; frame < 5000 && board.movingCoins != null; frame++) {
            board.update(frame % 60);
        }
        assertNull(board.movingCoins);
    }

    private int savedMultiplier() throws InterruptedException {
        // Polls the shared preference up to 100 times at 20 ms, about 2 s, so the saved value may
        // land after moveCoins returns; a fresh board then has to read 2 back.
        for (int i = 0; i < 100 && context.getSharedPreferences("bonus_multiplier", 0).getInt("bonus_multiplier", 0) != 2; i++) {
            Thread.sleep(20);
        }
        return new BonusBoard(context, BoardTheme.GOLDEN_CLASSIC, 1920, 1080).getMultiplier();
    }

    @Test
    public void bonusBoardFliesCoinsIntoTheGridAndRaisesTheMultiplier() throws InterruptedException {
        BonusBoard board = new BonusBoard(context, BoardTheme.GOLDEN_CLASSIC, 1920, 1080);
        flyCoins(board, 19);
        assertEquals(19, board.lockedCoins.size());
        assertEquals(1, board.getMultiplier());
        SlotItem first = board.lockedCoins.get(0);
        // Locked coins fill rows of five: the first sits at the origin, index 4 is four coin sizes
        // to the right, and index 5 starts a row one coin size lower. Nineteen coins keep the
        // multiplier at 1, and the twentieth raises it to 2.
        assertEquals(board.originX, first.getX(), 0.01f);
        assertEquals(board.originY, first.getY(), 0.01f);
        assertEquals(board.originX + board.coinSize * 4, board.lockedCoins.get(4).getX(), 0.01f);
        assertEquals(board.originY - board.coinSize, board.lockedCoins.get(5).getY(), 0.01f);
        flyCoins(board, 1);
        assertEquals(2, board.getMultiplier());
        assertEquals(2, savedMultiplier());
        board.draw(new float[16]);

        // Started 65.5 s ago, so 15:00 minus 65.5 s is 13:54.5, shown as 13:54; part seconds are
        // dropped. A start at 0 is long past and shows 00:00.
        ReflectionHelpers.setField(board, "startTime", System.currentTimeMillis() - 65500);
        assertEquals("13:54", board.getTimeLeftText());
        ReflectionHelpers.setField(board, "startTime", 0L);
        assertEquals("00:00", board.getTimeLeftText());
        board.reset();
        // Either text passes, since the clock may tick past a second between reset and the read.
        assertTrue(board.getTimeLeftText().matches("15:00|14:59"));
        assertEquals(1, board.getMultiplier());
        assertTrue(board.lockedCoins.isEmpty());
    }

    @Test
    public void bonusBoardFillsTheRingOfTwelve() {
        BonusBoard board = new BonusBoard(context, BoardTheme.FASHION, 1920, 1080);
        flyCoins(board, 11);
        assertEquals(1, board.getMultiplier());
        // In the FASHION ring, coin 0 is turned 180 degrees and coin 3 is turned 90. Eleven coins
        // keep the multiplier at 1, and the twelfth raises it.
        assertEquals(180f, board.lockedCoins.get(0).getRotation(), 0f);
        assertEquals(90f, board.lockedCoins.get(3).getRotation(), 0f);
        flyCoins(board, 1);
        assertEquals(2, board.getMultiplier());
        assertEquals(12, board.lockedCoins.size());
    }

    @Test
    public void pathLightersAndCirclesPlaceSegmentsAndCircles() {
        PathLighterGroup group = new PathLighterGroup(context, 1920, 1080);
        // pitch is one scaled item width plus 15. Paths 0 and 5 sit 2.5 pitches either side of
        // 960, each shifted inward by 10, with path 0 a further 65 to the left.
        float pitch = SlotItem.scaleWidth(1080) + 15;
        assertEquals(960 - 65 - pitch * 2.5f + 10, group.getPath(0).getX(), 0.01f);
        assertEquals(960 + pitch * 2.5f - 10, group.getPath(5).getX(), 0.01f);
        group.setRowAndHighlight(0, 0);
        // Row 0 puts the path at 540 minus two scaled item heights, and row 1 puts it at 540.
        assertEquals(540 - SlotItem.scaleHeight(1080) * 2, group.getPath(0).getY(), 0.01f);
        group.setRowAndHighlight(1, 0);
        assertEquals(540, group.getPath(1).getY(), 0.01f);

        // Highlighting row 3 turns the segment 30 degrees, narrows it to 27 and moves it to 611.
        PathLighter tilted = group.getPath(2).setHighlightRow(3);
        assertEquals(30f, tilted.getAngle(), 0f);
        assertEquals(27f, tilted.getWidth(), 0.01f);
        assertEquals(540 + 71, tilted.getY(), 0.01f);

        group.init();
        // Count 45 puts path 3 on frame 1, and count 31 does the same for the circles.
        group.setFrameCount(45);
        assertEquals(1, group.getPath(3).getFrameIndex());

        PathCircles circles = new PathCircles(context, 1920, 1080);
        // Slot 4 sits at 540 plus two scaled item heights, and 165 to the right of 960.
        circles.moveToSlot(4);
        assertEquals(540 + SlotItem.scaleHeight(1080) * 2, circles.getY(), 0.01f);
        assertEquals(960 + 165, circles.getX(), 0.01f);
        circles.setFrameCount(31);
        assertEquals(1, circles.getFrameIndex());
    }

    @Test
    public void progressiveBankAddsWrapsSavesAndResets() {
        ProgressiveBank bank = new ProgressiveBank(context);
        assertEquals(1000000, bank.getBalance());
        // The balance prints as eight zero-padded digits: 1,000,050 becomes 01000050.
        assertEquals("01000050", formatAfter(bank, 50));
        bank.save();
        assertEquals(1000050, new ProgressiveBank(context).getBalance());
        // Adding 99,000,000 to 1,000,050 leaves 100,000, not the sum.
        bank.addToBalance(99000000);
        assertEquals(100000, bank.getBalance());
        bank.addToBalance(5);
        // After reset, a fresh bank reads 100,000, not the 100,005 this bank held.
        bank.reset();
        assertEquals(100000, new ProgressiveBank(context).getBalance());
    }

    private static String formatAfter(ProgressiveBank bank, long add) {
        bank.addToBalance(add);
        return bank.formatBalance();
    }
}
