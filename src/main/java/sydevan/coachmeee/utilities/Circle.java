package sydevan.coachmeee.utilities;

import android.graphics.Canvas;
import android.util.Log;

//Kreis Objekt
public class Circle extends DrawObject {

    int radius;

    //Erstellt ein Kreis Objekt
    public Circle(int x, int y, int strichStaerke, int color){
        super(x, y, strichStaerke, color);
        type = 3;
        radius = 0;

    }

    //Update des Radius nach der Bewegungsänderung
    public void actionMove(int _x, int _y){
        // Radius is the distance from the fixed centre to the touch point; the centre never moves
        // here.
        radius = (int) Math.sqrt((xStart-_x)*(xStart-_x)+(yStart-_y)*(yStart-_y));
    }

    //Zeichnet das Kreis Objekt auf das gegebene Canvas
    public void render(Canvas canvas){
        super.render(canvas);
        canvas.drawCircle(xStart, yStart, radius, paint);
    }

    //Liefert die X Koordinate und den Radius des Kreises für die Datenbank
    public String xForDatabase() {
        // Format is "centre;radius", e.g. "120;45"; the loader splits on the semicolon.
        return  "" + xStart + ";" + radius;
    }

    //Liefert die Y Koordinate und den Radius des Kreises für die Datenbank
    public String yForDatabase() {
        return  "" + yStart + ";" + radius;
    }

    //Methode um Mittelpunkt und Radius des Kreises aus den Datenbankwerten zu setzen
    public void xyFromDatabase(String x, String y) {
        String[] temp = x.split(";");
        String[] temp2 = y.split(";");
        // Each string needs at least one field; a missing or non-numeric part throws.
        xStart = Integer.parseInt(temp[0]);
        yStart = Integer.parseInt(temp2[0]);
        // Radius is read only from the y string; the copy in the x string is ignored.
        radius = Integer.parseInt(temp2[1]);
        Log.d("Test", "wiederhergesteller radius:"+temp2[1]);
    }
}
