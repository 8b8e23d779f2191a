/*
 * Holds a snapshot of a field: copied players, copied opponents, a ball and the draw objects,
 * which updateToField later writes back into a Field. Players are rebuilt as new Player objects
 * from position, radius, showName, paint color and bitmapPath. Draw objects are not copied: the
 * same instances are kept, and each is switched with changeTransparency(true). updateToField first
 * deletes matching preference keys and commits. It then resets the Field's lists, ID lists and
 * last-ID counters, and rebuilds everything from the snapshot, registering each object through
 * backupInsert.
 */
package sydevan.coachmeee.utilities;

import java.util.ArrayList;
import java.util.Map;

public class FieldStatus {

    public ArrayList<Player> spieler = new ArrayList<>();
    public ArrayList<Player> gegner = new ArrayList<>();
    public ArrayList<DrawObject> drawObjects = new ArrayList<>();
    public Ball ball;

    public FieldStatus(ArrayList<Player> spieler, ArrayList<Player> gegner, ArrayList<DrawObject> drawObjects, Ball ball) {
        // The ball is built from the source bitmap with x and y shifted by half the bitmap's width
        // and height. For example, x=100 with a 40-pixel-wide bitmap passes 120.
        this.ball = new Ball(ball.bitmap, ball.x + (ball.bitmap.getWidth() / 2) ,
                ball.y + (ball.bitmap.getHeight() / 2));

        for (int i = 0; i < spieler.size(); i++) {
            Player spielerTemp = spieler.get(i);
            this.spieler.add(new Player(spielerTemp.x, spielerTemp.y, spielerTemp.radius, spielerTemp.showName,
                    spielerTemp.paint.getColor(), spielerTemp.bitmapPath));
        }

        for (int i = 0; i < gegner.size(); i++) {
            Player gegnerTemp = gegner.get(i);
            this.gegner.add(new Player(gegnerTemp.x, gegnerTemp.y, gegnerTemp.radius, gegnerTemp.showName,
                    gegnerTemp.paint.getColor(), gegnerTemp.bitmapPath));
        }

        for (int i = 0; i < drawObjects.size(); i++) {
            DrawObject drawObjectTemp = drawObjects.get(i);
            // This changes the caller's object as well, because the same instance is stored below
            // instead of a copy.
            drawObjectTemp.changeTransparency(true);
            this.drawObjects.add(drawObjectTemp);
        }
    }

    public void updateToField(Field field) {
        Map<String,?> keys = field.prefs.getAll();

        for(Map.Entry<String,?> entry : keys.entrySet()) {
            String key = entry.getKey();
            // Only keys with exactly three dash-separated parts are removed, and never those
            // containing "ball". For example, "a-b-c" is removed, while "a-b" and "x-ball-y" stay.
            String[] splitter = key.split("-");
            if (splitter.length == 3 && !key.contains("ball"))
                field.e.remove(key);
        }
        // The removals are committed before backupInsert runs for the rebuilt objects below.
        field.e.commit();


        // Each list is reset together with its ID list and its counter. The loops below then add
        // one ID per object, so index i of each ID list belongs to index i of its object list.
        field.spieler = new ArrayList<>();
        field.spielerIDs = new ArrayList<>();
        field.lastSpielerID = 0;

        field.gegner = new ArrayList<>();
        field.gegnerIDs = new ArrayList<>();
        field.lastGegnerID = 0;

        field.drawObjects = new ArrayList<>();
        field.drawObjectsIDs = new ArrayList<>();
        field.lastDrawObjectID = 0;

        field.ball = new Ball(ball.bitmap, ball.x + (ball.bitmap.getWidth() / 2) ,
                ball.y + (ball.bitmap.getHeight() / 2));
        // The value returned by backupInsert for the ball is not kept, unlike the IDs of players
        // and draw objects.
        field.backupInsert(field.ball);

        for (int i = 0; i < spieler.size(); i++) {
            Player spielerTemp = spieler.get(i);
            field.spieler.add(new Player(spielerTemp.x, spielerTemp.y, spielerTemp.radius, spielerTemp.showName,
                    spielerTemp.paint.getColor(), spielerTemp.bitmapPath));
            // backupInsert gets the snapshot player, not the new copy added to field.spieler. The
            // boolean is true here for spieler and false for gegner.
            field.spielerIDs.add(field.backupInsert(spielerTemp, true));
        }

        for (int i = 0; i < gegner.size(); i++) {
            Player gegnerTemp = gegner.get(i);
            field.gegner.add(new Player(gegnerTemp.x, gegnerTemp.y, gegnerTemp.radius, gegnerTemp.showName,
                    gegnerTemp.paint.getColor(), gegnerTemp.bitmapPath));
            field.gegnerIDs.add(field.backupInsert(gegnerTemp, false));
        }

        for (int i = 0; i < drawObjects.size(); i++) {
            DrawObject drawObjectTemp = drawObjects.get(i);
            drawObjectTemp.changeTransparency(true);
            // The same instance is now held by both this snapshot and the field, so later edits on
            // the field also show up in the snapshot.
            field.drawObjects.add(drawObjectTemp);
            field.drawObjectsIDs.add(field.backupInsert(drawObjectTemp));
        }
    }
}
