/*
 * Track editor screen: the D-pad moves a cursor, fire appends the cursor position to the shared
 * track, and drawing joins the stored points.
 */
import javax.microedition.lcdui.*;

public final class GameScreen extends GameState {
   // From the middle of the play area
   public int cursorX;
   public int cursorY;

   public final void enter() {
      softKeys[1] = null;
      softKeys[0] = "Menu";
   }

   public final void update() {
      int action = pendingAction;
      // Each arrow action moves the cursor 4 pixels; any other action leaves it still.
      this.cursorX += action == Canvas.LEFT ? -4 : (action == Canvas.RIGHT ? 4 : 0);
      this.cursorY += action == Canvas.UP ? -4 : (action == Canvas.DOWN ? 4 : 0);
      // Points are stored as x,y pairs, so 200 ints hold 100 points; once the array is full, fire
      // adds nothing.
      if (action == Canvas.FIRE && pointCount * 2 < track.length) {
         track[pointCount * 2] = screenWidth / 2 + this.cursorX;
         track[pointCount * 2 + 1] = playHeight / 2 + this.cursorY;
         ++pointCount;
      }

      if (action == -7) {
         screenState = 1;
         changeRequested = true;
      }
   }

   public final void draw(Graphics graphics) {
      graphics.setColor(0xFFFFFF);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      graphics.setColor(0);

      // Joins each point to the one before it; with fewer than two points nothing is drawn.
      for(int i = 2; i < pointCount * 2; i += 2) {
         graphics.drawLine(track[i - 2], track[i - 1], track[i], track[i + 1]);
      }

      graphics.drawRect(screenWidth / 2 + this.cursorX - 2, playHeight / 2 + this.cursorY - 2, 4, 4);
   }
}
