/*
 * Game loop for its own thread: init, a first screen switch, then runFrame about every 66 ms until
 * exit, with frames skipped while paused.
 */
import javax.microedition.lcdui.Canvas;

public abstract class BaseCanvas extends Canvas implements Runnable {
   public abstract void initGame();

   public abstract void switchScreen();

   public abstract void runFrame();

   public final void run() {
      this.initGame();
      this.switchScreen();

      while(!LineRider.exitRequested) {
         long startTime = System.currentTimeMillis();
         if (!LineRider.paused) {
            this.runFrame();
         }

         try {
            // A frame that overruns makes the delay negative; sleep then throws and the next frame
            // starts at once.
            Thread.sleep(startTime + 66L - System.currentTimeMillis());
         } catch (Exception e) {
         }
      }

      LineRider.instance.notifyDestroyed();
   }
}
