/*
 * Starts or stops looping menu music, creating the MIDI player from the menu.mid resource on first
 * use; any failure is ignored.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager {
   public static Player player;

   public static void setPaused(boolean paused) {
      try {
         if (player == null) {
            player = Manager.createPlayer(SoundManager.class.getResourceAsStream("/menu.mid"), "audio/midi");
            // A count of -1 loops without end.
            player.setLoopCount(-1);
         }

         if (paused) {
            player.stop();
         } else {
            player.start();
         }
      } catch (Exception e) {
      }
   }
}
