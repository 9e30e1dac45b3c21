/*
 * Holds the static state shared by all screens and also acts as the menu screen. setup loads the
 * saved track from record 1 of the LineRider record store, and saveState writes it back, each
 * coordinate as two little-endian 16-bit bytes. A screen asks for a switch by setting screenState
 * and changeRequested.
 */
import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;

public class GameState {
   public static int screenState;
   public static int currentState;
   public static int screenWidth;
   public static int screenHeight;
   public static int playHeight;
   public static int topMargin = Font.getFont(0, 0, 8).getHeight();
   public static int pendingKey;
   public static int pendingAction;
   public static int lastKey;
   public static int frameCount;
   public static boolean changeRequested;
   public static GameState menuScreen;
   public static String[] softKeys = new String[2];
   public static int[] track = new int[200];
   public static int pointCount;

   /**
    * Any failure, such as there being no saved store, is ignored and the track keeps its current
    * contents.
    */
   public static void setup() {
      menuScreen = new GameState();

      try {
         RecordStore store = RecordStore.openRecordStore("LineRider", false);
         byte[] data = store.getRecord(1);
         // Four bytes per point: 8 bytes give 2 points and 4 track entries.
         pointCount = data.length / 4;

         for(int i = 0; i < data.length; i += 2) {
            // The low byte is masked and the high byte keeps its sign: bytes 0xFF,0xFF give 255 |
            // -256 = -1.
            track[i / 2] = data[i] & 255 | data[i + 1] << 8;
         }

         store.closeRecordStore();
      } catch (Exception e) {
      }
   }

   public static void saveState() {
      try {
         byte[] data = new byte[pointCount * 4];

         for(int i = 0; i < data.length; ++i) {
            // Even bytes take bits 0-7 and odd bytes bits 8-15 of the same entry.
            data[i] = (byte)(track[i / 2] >> i % 2 * 8);
         }

         RecordStore store = RecordStore.openRecordStore("LineRider", true);
         // setRecord needs record 1 to exist, so a new store first gets an empty record.
         if (store.getNumRecords() == 0) {
            store.addRecord(null, 0, 0);
         }

         store.setRecord(1, data, 0, data.length);
         store.closeRecordStore();
      } catch (Exception e) {
      }
   }

   public static void drawSprite(Graphics graphics, String text, int x, int y, int anchor, int style) {
      graphics.setFont(Font.getFont(0, style, 8));
      graphics.drawString(text, x, y, anchor);
   }

   // The menu
   public void enter() {
      softKeys[1] = "Play";
      softKeys[0] = "Exit";
      SoundManager.setPaused(false);
   }

   public void update() {
      if (pendingAction == Canvas.FIRE || pendingAction == -6 || pendingAction == -7) {
         screenState = pendingAction == -7 ? 7 : 2;
         changeRequested = true;
      }
   }

   public void draw(Graphics graphics) {
      graphics.setColor(0xFFFFFF);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      graphics.setColor(0);
      // Anchor 17 is HCENTER | TOP.
      drawSprite(graphics, "Line Rider", screenWidth / 2, playHeight / 2, 17, 0);
   }

   public void unload() {
      SoundManager.setPaused(true);
   }
}
