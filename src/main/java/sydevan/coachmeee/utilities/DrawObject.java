/*
 * Base type for shapes drawn on the board, holding a start point, a stroke size, a colour and a
 * stroke Paint built from them. DatabaseHandler creates FreeHand, Line, Arrow and Circle objects
 * as this type. It saves and restores them through type, size, color and the coordinate string
 * methods, which at this level return empty strings and restore nothing.
 */
package sydevan.coachmeee.utilities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DrawObject {
	
	int xStart;
	int yStart;
	int size;
	int color;
	
	Paint paint;
	
	// Markierung für den Korrektur-Modus (transparenter Rand)
	Paint marker;
	int type;
	
	public DrawObject(int x, int y, int size, int color){
		
		xStart	= x;
		yStart	= y;
		
		this.size = size;
		this.color = color;
		
		paint	= new Paint();
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size);
		paint.setColor(this.color);
		
		// Markierung für den Korrektur-Modus (transparenter Rand)
		marker = new Paint();
		marker.setColor(Color.TRANSPARENT);
	}
	
	public void actionDown(int x, int y){
		
	}
	
	public void actionMove(int x, int y){
		
	}
	
	public void actionUp(int x, int y){
		
	}
	
	public boolean delete(int x, int y){
		
		// Hit test for erasing: it is true when the point lies strictly inside a square reaching
		// size*4 from the start point. With size 5 and xStart 100, x must be between 81 and 119.
		if(x < xStart + size*4 && x > xStart - size*4 && y < yStart + size*4 && y > yStart - size*4)
			return true;
		else
			return false;
	}
	
	// Markierung für den Korrektur-Modus ein- bzw. ausblenden
	public void changeTransparency(boolean transparency){
		if(transparency)
			marker.setColor(Color.TRANSPARENT);
		else
			marker.setColor(color);
	}
	
	public void render(Canvas canvas){
		
		// Markierung für den Korrektur-Modus (transparenter Rand)
		canvas.drawCircle(xStart, yStart, size*3, marker);
	}
	
	public String xForDatabase(){
		return "";
	}
	
	public String yForDatabase(){
		return "";
	}
	
	public void xyFromDatabase(String x, String y){
		
	}
	
	public int getType(){
		return type;
	}
	
	public int getColor(){
		return color;
	}
	
	public int getSize(){
		return size;
	}
}
