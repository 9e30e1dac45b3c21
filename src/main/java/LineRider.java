/*
 * MIDlet entry point that creates the single game canvas, shows it and starts its loop thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class LineRider extends MIDlet {
   public static boolean exitRequested;
   public static boolean paused;
   public static LineRider instance;
   public static GameLoopCanvas canvas;

   public final void startApp() {
      // startApp also runs on resume, so this guard keeps it to one canvas and one loop thread.
      if (canvas == null) {
         instance = this;
         canvas = new GameLoopCanvas();
         Display.getDisplay(this).setCurrent(canvas);
         new Thread(canvas).start();
      }
   }

   public final void pauseApp() {
   }

   public final void destroyApp(boolean unconditional) {
   }
}
