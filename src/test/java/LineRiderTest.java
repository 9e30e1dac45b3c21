/*
 * Drives the real MIDlet in a headless emulator and checks start-up, screen changes, key repeat,
 * drawing, key mapping, pause with saving, and exit. The tests share one running canvas, so each
 * starts where the previous one left off.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Image;
import org.junit.*;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// One MIDlet; exit runs last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LineRiderTest {
   static GameLoopCanvas canvas;

   @BeforeClass
   public static void start() {
      Headless.main(new String[]{"--usesystemclassloader", "LineRider"});
      await(() -> (canvas = LineRider.canvas) != null);
   }

   static void await(BooleanSupplier condition) {
      // Polls for up to 10 seconds and fails by assertion on timeout.
      for(long end = System.currentTimeMillis() + 10000L; !condition.getAsBoolean(); Thread.yield()) {
         assertTrue(System.currentTimeMillis() < end);
      }
   }

   /**
    * The key stays held until the condition holds, so repeats can fire in the meantime.
    */
   static void tap(int keyCode, BooleanSupplier until) {
      canvas.keyPressed(keyCode);
      await(until);
      canvas.keyReleased(keyCode);
   }

   @Test
   public void job1Start() {
      await(() -> GameLoopCanvas.currentScreen instanceof GameScreen && GameState.frameCount > 3);
   }

   @Test
   public void job2ScreenChanges() {
      GameState editor = GameLoopCanvas.currentScreen;
      tap(-7, () -> GameLoopCanvas.currentScreen == GameState.menuScreen);
      tap(53, () -> GameLoopCanvas.currentScreen != GameState.menuScreen);
      // Leaving the menu creates a fresh editor rather than reusing the old one.
      assertNotSame(editor, GameLoopCanvas.currentScreen);
   }

   @Test
   public void job3KeyRepeat() {
      GameScreen editor = (GameScreen)GameLoopCanvas.currentScreen;
      int x = editor.cursorX + 4;
      int points = GameState.pointCount + 1;
      canvas.keyPressed(54);
      // After two repeats the cursor has moved only one step, so repeating waits before it starts.
      await(() -> GameLoopCanvas.keyRepeatCount >= 2);
      assertEquals(x, editor.cursorX);
      await(() -> GameLoopCanvas.keyRepeatCount >= 8);
      assertTrue(editor.cursorX > x);
      tap(53, () -> GameLoopCanvas.keyRepeatCount >= 8);
      assertEquals(points, GameState.pointCount);
   }

   @Test
   public void job4Drawing() {
      int width = canvas.getWidth();
      Image image = Image.createImage(width, canvas.getHeight());
      canvas.render(image.getGraphics());
      int[] row = new int[width];
      // Samples the pixel row halfway into the strip below the play area; its left half must be
      // white (-1).
      image.getRGB(row, 0, width, 0, GameState.playHeight + GameState.topMargin / 2, width, 1);
      int left = 0;
      while(row[left] == -1) {
         ++left;
      }

      assertTrue(left > width / 2);
   }

   @Test
   public void job5Keys() {
      // Pairs of key code and expected action: digits map to UP, LEFT, RIGHT and DOWN, -4 maps to
      // FIRE, and unmapped codes pass through.
      int[] table = {50, 1, 52, 2, 54, 5, 56, 6, -4, 8, 42, 42, canvas.getKeyCode(6), 6};
      for(int i = 0; i < table.length; i += 2) {
         assertEquals(table[i + 1], canvas.mapKey(table[i]));
      }
   }

   @Test
   public void job6Pause() {
      // 400 is Player.STARTED; hideNotify must drop it to 300, PREFETCHED.
      tap(-7, () -> SoundManager.player.getState() == 400);
      canvas.hideNotify();
      assertEquals(300, SoundManager.player.getState());
      int points = GameState.pointCount;
      GameState.pointCount = 0;
      // Reloading must restore the count from the saved record.
      GameState.setup();
      assertEquals(points, GameState.pointCount);
      int frames = GameState.frameCount;
      canvas.showNotify();
      await(() -> GameState.frameCount > frames);
   }

   @Test
   public void job7Exit() {
      tap(-7, () -> MIDletBridge.getCurrentMIDlet() != LineRider.instance);
   }
}
