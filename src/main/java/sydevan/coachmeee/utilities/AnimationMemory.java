/*
 * Plain holder for an object type code, an array index and an x/y point, all public and writable.
 */
package sydevan.coachmeee.utilities;

public class AnimationMemory {

    public int objectPositionInArray, objectType;
    public int x, y;

    //Erstellt ein AnimatonMerker Objekt
    public AnimationMemory(int type, int arrayPosition, int x, int y){
        // The constructor takes type first and array position second, the reverse of the field
        // declaration order.
        this.objectPositionInArray = arrayPosition;
        this.objectType = type;
        this.x = x;
        this.y = y;
    }
}
