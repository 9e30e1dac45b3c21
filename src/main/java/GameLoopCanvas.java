/*
 * A full-screen canvas that drives the game one frame at a time: runFrame counts the frame, turns
 * a held key into a repeated action, lets the current screen update, switches screens when one is
 * requested, then repaints and waits for paint to finish. The key callbacks write shared GameState
 * fields that runFrame reads and clears. While a switch is pending, meaning screenState is 0 or
 * more, keyPressed ignores input.
 */
import javax.microedition.lcdui.Graphics;

public final class GameLoopCanvas extends BaseCanvas {
   public static boolean initialized = false;
   public static int keyRepeatCount = 0;
   public static GameState currentScreen;
   public static boolean frameDrawn;

   public final void initGame() {
      this.setFullScreenMode(true);
      GameState.setup();
      GameState.screenState = 0;
      GameState.screenWidth = this.getWidth();
      return;
   }

   public final void switchScreen() {
      GameState.pendingKey = 0;
      GameState.pendingAction = 0;
      GameState.frameCount = 0;
      // State 7 ends the app without unloading the current screen.
      if (GameState.screenState == 7) {
         LineRider.exitRequested = true;
      } else {
         if (this.currentScreen != null) {
            this.currentScreen.unload();
         }

         GameState.currentState = GameState.screenState;
         // Setting -1 marks that no switch is pending, so keyPressed accepts keys again.
         GameState.screenState = -1;
         // State 1 reuses the shared menu screen, and every other state builds a new GameScreen.
         if (GameState.currentState == 1) {
            this.currentScreen = GameState.menuScreen;
         } else {
            this.currentScreen = new GameScreen();
         }

         this.currentScreen.enter();
      }
   }

   public final void runFrame() {
      GameState.frameCount++;
      if (GameState.pendingKey != 0) {
         // This counts frames since the last press, because keyPressed resets it to 0.
         ++keyRepeatCount;
      }

      // A held key becomes a repeated action after a few frames, except for fire and special keys
      if (GameState.pendingKey != 0 && GameState.pendingAction == 0 && GameState.pendingKey != FIRE && GameState.pendingKey != -1 && GameState.pendingKey != 12345 && keyRepeatCount > 5) {
         // The counter must pass 5, so repeating starts on the sixth frame after the press. Since
         // pendingAction is cleared after each update, the action then fires on every frame while
         // the key stays down.
         GameState.pendingAction = GameState.pendingKey;
      }

      this.currentScreen.update();
      // Clearing here means each action reaches only one update call.
      GameState.pendingAction = 0;
      if (GameState.screenState >= 0 && GameState.changeRequested) {
         this.switchScreen();
      }

      // Paint sets this flag, so it is reset before repaint for the wait below to see completion.
      // The wait also stops if the clock moves backwards.
      this.frameDrawn = false;
      this.repaint();
      long startTime = System.currentTimeMillis();

      // Wait up to 300 ms for the paint to complete
      while(!this.frameDrawn && startTime <= System.currentTimeMillis() && startTime + 300L > System.currentTimeMillis()) {
         Thread.yield();

         try {
            Thread.sleep(10L);
         } catch (Exception e) {
         }
      }

      return;
   }

   public final void paint(Graphics graphics) {
      try {
         this.render(graphics);
      } catch (Exception e) {
      }

      // This is set even when render throws, so runFrame never waits the full 300 ms on a failed
      // paint.
      this.frameDrawn = true;
      return;
   }

   public final void render(Graphics graphics) {
      try {
         // Sizes are read lazily on the first paint. playHeight leaves topMargin plus 2 pixels for
         // the soft-key row.
         if (GameState.playHeight <= 0) {
            GameState.screenWidth = this.getWidth();
            GameState.screenHeight = this.getHeight();
            GameState.playHeight = this.getHeight() - (GameState.topMargin + 2);
         }

         graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
         graphics.setColor(0);
         if (this.currentScreen != null) {
            this.currentScreen.draw(graphics);
         }

         // The clip is reset because the screen's draw may have narrowed it.
         graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
         int softKeyY = GameState.playHeight - 0;
         graphics.setColor(255);
         if (GameState.softKeys[1] != null) {
            // Anchor 20 is Graphics TOP|LEFT and 24 is TOP|RIGHT. softKeys[1] is drawn at the left
            // edge and softKeys[0] at the right.
            GameState.drawSprite(graphics, GameState.softKeys[1], 1, softKeyY + 1, 20, 0);
         }

         if (GameState.softKeys[0] != null) {
            GameState.drawSprite(graphics, GameState.softKeys[0], GameState.screenWidth - 1, softKeyY + 1, 24, 0);
         }

         return;
      } catch (Exception e) {
      }
   }

   public final void keyPressed(int keyCode) {
      if (GameState.screenState >= 0) {
         return;
      }

      GameState.lastKey = keyCode;
      // Both are set so the press acts at once, while pendingKey stays set for repeating.
      GameState.pendingKey = GameState.pendingAction = this.mapKey(keyCode);
      keyRepeatCount = 0;
      return;
   }

   public final int mapKey(int keyCode) {
      int action = 0;

      try {
         action = this.getGameAction(keyCode);
      } catch (Exception e) {
      }

      // Digits, star, pound and the special codes pass through raw. The checks below then override
      // 2, 8, 4 and 6 to directions, and 5 or -4 to FIRE. For example, KEY_NUM2 becomes UP.
      if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 || keyCode == KEY_POUND || keyCode == KEY_STAR || keyCode == -1 || keyCode == 12345 || keyCode == 0) {
         action = keyCode;
      }

      if (keyCode == KEY_NUM2) {
         action = UP;
      }

      if (keyCode == KEY_NUM8) {
         action = DOWN;
      }

      if (keyCode == KEY_NUM4) {
         action = LEFT;
      }

      if (keyCode == KEY_NUM6) {
         action = RIGHT;
      }

      if (keyCode == KEY_NUM5 || keyCode == -4) {
         action = FIRE;
      }

      if (action == 0) {
         action = keyCode;
      }

      return action;
   }

   public final void keyReleased(int keyCode) {
      // Release stops repeating, but an action already queued still reaches the next update.
      GameState.pendingKey = 0;
      return;
   }

   public final void showNotify() {
      GameState.pendingKey = 0;
      GameState.lastKey = 0;
      LineRider.paused = false;
      return;
   }

   public final void hideNotify() {
      GameState.pendingKey = 0;
      GameState.lastKey = 0;
      LineRider.paused = true;
      if (GameState.currentState == 1) {
         SoundManager.setPaused(true);
      }

      // State is saved on every hide, but sound is paused only when state 1 is current.
      GameState.saveState();
      return;
   }
}
