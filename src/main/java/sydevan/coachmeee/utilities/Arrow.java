package sydevan.coachmeee.utilities;

import android.graphics.Canvas;

public class Arrow extends Line {

    double winkel;
    int pfeileckeX1, pfeileckeY1, pfeileckeX2, pfeileckeY2;

    //Erstellt ein Pfeil Objekt
    public Arrow(int x, int y, int strichStaerke, int color){
        super(x,y, strichStaerke, color);
        type = 2;
        // Angle of the shaft from start to end in radians; atan2 gives the right quadrant for
        // every direction.
        winkel = Math.atan2((yEnd - yStart),(xEnd - xStart));
        //- 10/3 um den Pfeil auf die richtige Größe zu setzen (Länge)
        xEnd = (int) (xEnd +((-10)*paint.getStrokeWidth()/3)*Math.cos(winkel));
        yEnd = (int) (yEnd +((-10)*paint.getStrokeWidth()/3)* Math.sin(winkel));
        //5/3 um die spitze der Pfeilecken auf die richtige Größe zu setzen (Breite)
        pfeileckeX1 = (int) (xEnd-(5*paint.getStrokeWidth()/3)*Math.cos(Math.PI/2 - winkel));
        pfeileckeY1 = (int) (yEnd+(5*paint.getStrokeWidth()/3)* Math.sin(Math.PI/2 - winkel));
        pfeileckeX2 = (int) (xEnd+(5*paint.getStrokeWidth()/3)*Math.cos(Math.PI/2 - winkel));
        pfeileckeY2 = (int) (yEnd-(5*paint.getStrokeWidth()/3)* Math.sin(Math.PI/2 - winkel));

    }

    //Update des Pfeilenden für die liniare Bewegungsänderung
    public void actionMove(int _x, int _y){
        super.actionMove(_x, _y);
        // Recomputed after the parent updates the end, so the head follows the new direction.
        winkel = Math.atan2((yEnd - yStart),(xEnd - xStart));
        //- 10/3 um den Pfeil auf die richtige Größe zu setzen (Länge)
        xEnd = (int) (xEnd +((-10)*paint.getStrokeWidth()/3)*Math.cos(winkel));
        yEnd = (int) (yEnd +((-10)*paint.getStrokeWidth()/3)* Math.sin(winkel));
        //5/3 um die spitze der Pfeilecken auf die richtige Größe zu setzen (Breite)
        pfeileckeX1 = (int) (xEnd-(5*paint.getStrokeWidth()/3)*Math.cos(Math.PI/2 - winkel));
        pfeileckeY1 = (int) (yEnd+(5*paint.getStrokeWidth()/3)* Math.sin(Math.PI/2 - winkel));
        pfeileckeX2 = (int) (xEnd+(5*paint.getStrokeWidth()/3)*Math.cos(Math.PI/2 - winkel));
        pfeileckeY2 = (int) (yEnd-(5*paint.getStrokeWidth()/3)* Math.sin(Math.PI/2 - winkel));
    }

    //Zeichnet das Pfeil Objekt auf das gegebene Canvas
    public void render(Canvas canvas){
        super.render(canvas);
        //Zeichnet die Linie der Pfeilecke
        canvas.drawLine(pfeileckeX1, pfeileckeY1, pfeileckeX2, pfeileckeY2, paint);
        //Zeichnet die erste Seite der Pfeilecken
        canvas.drawLine(pfeileckeX1, pfeileckeY1,(int) (xEnd +(10*paint.getStrokeWidth()/3)*Math.cos(winkel)) , (int) (yEnd +(10*paint.getStrokeWidth()/3)* Math.sin(winkel)), paint);
        //Zeichnet die zweite Seite der Pfeilecken
        canvas.drawLine(pfeileckeX2, pfeileckeY2,(int) (xEnd +(10*paint.getStrokeWidth()/3)*Math.cos(winkel)) , (int) (yEnd +(10*paint.getStrokeWidth()/3)* Math.sin(winkel)), paint);
    }

    //Methode um die Koordinaten des Pfeils aus den Datenbankwerten zu setzen
    public void xyFromDatabase(String x, String y) {
        super.xyFromDatabase(x, y);
        // Stored coordinates are the already shortened ones, so only the head is computed again
        // after loading.
        winkel = Math.atan2((yEnd - yStart),(xEnd - xStart));
        //5/3 um die spitze der Pfeilecken auf die richtige Größe zu setzen (Breite)
        pfeileckeX1 = (int) (xEnd-(5*paint.getStrokeWidth()/3)*Math.cos(Math.PI/2 - winkel));
        pfeileckeY1 = (int) (yEnd+(5*paint.getStrokeWidth()/3)* Math.sin(Math.PI/2 - winkel));
        pfeileckeX2 = (int) (xEnd+(5*paint.getStrokeWidth()/3)*Math.cos(Math.PI/2 - winkel));
        pfeileckeY2 = (int) (yEnd-(5*paint.getStrokeWidth()/3)* Math.sin(Math.PI/2 - winkel));
    }
}
