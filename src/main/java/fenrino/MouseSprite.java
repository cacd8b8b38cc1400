/*
 * Moves and draws the player's mouse on the tile grid that TrunkCanvas holds. turn works out a
 * one-tile step from a compass letter and checks the target against canvas.map and the boxes. When
 * it pushes a box, it saves an undo step through the canvas and moves that box before moving
 * itself. paint picks a frame from the strip and an orientation letter from direction and frame,
 * then draws at the tile less the camera offset. canvas.map must be set before turn is called,
 * because walkable reads it.
 */
package fenrino;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The mouse. mouse.png is one strip of four frames side by side: two facing east, then two facing
 * south. West and north are those frames mirrored and flipped.
 */
public class MouseSprite
{
    TrunkCanvas canvas;
    Image image;

    /**
     * Tile coordinates, not pixels: paint multiplies them by canvas.tileSize.
     */
    int xcoord, ycoord;
    char direction = 'E';
    /**
     * Selects the first or second frame of a direction's pair; paint adds it to the column, so a
     * value above 1 would reach the frames of the other pair.
     */
    int frame;
    int cellWidth, cellHeight;

    public MouseSprite(TrunkCanvas canvas, Image image) {
        this.canvas = canvas;
        this.image = image;
        // Four frames across the strip; if the width is not a multiple of four, the leftover
        // pixels on the right are never drawn.
        cellWidth = image.getWidth() / 4;
        cellHeight = image.getHeight();
    }

    public void setPos(int x, int y) {
        xcoord = x;
        ycoord = y;
    }

    /**
     * The inverse of TrunkCanvas.directionIndex: 0 E, 1 W, 2 S, 3 N.
     */
    public void setDirection(int index) {
        // An index outside 0 to 3 throws StringIndexOutOfBoundsException.
        direction = "EWSN".charAt(index);
    }

    // ground and holes can be walked on; walls and tiles outside the map cannot
    boolean walkable(int x, int y) {
        byte[][] map = canvas.map;
        // The bounds are checked row by row before the map is read, so rows of different lengths
        // are handled and no index goes out of range; only values 1 and 2 pass.
        return y >= 0 && y < map.length && x >= 0 && x < map[y].length
                && (map[y][x] == 1 || map[y][x] == 2);
    }

    /**
     * Faces dir and steps one tile that way. A box there is pushed one tile on when the tile
     * beyond is free ground or hole; each push is one undo step, of which fifty are kept.
     */
    public void turn(char dir) {
        direction = dir;
        int dx = 0, dy = 0;
        if (dir == 'E')
            dx = 1;
        else if (dir == 'W')
            dx = -1;
        else if (dir == 'S')
            dy = 1;
        else
            dy = -1;

        int x = xcoord + dx, y = ycoord + dy;
        // direction is already set, so blocked by a wall the mouse turns to face it without
        // moving; a press of LEFT at (1,1) leaves it facing 'W' in place.
        if (!walkable(x, y))
            return;

        boolean push = canvas.boxThere(x, y);
        if (push) {
            // A box cannot go into a wall, off the map or onto another box, and then the mouse
            // stays put too.
            if (!walkable(x + dx, y + dy) || canvas.boxThere(x + dx, y + dy))
                return;

            // undoMouse and undoBoxes are parallel, so the oldest entry leaves both together; with
            // 50 stored, one is dropped before saving, which keeps the count at 50.
            if (canvas.undoMouse.size() == 50) {
                canvas.undoMouse.removeElementAt(0);
                canvas.undoBoxes.removeElementAt(0);
            }
            // The step is saved before the box moves, so undo restores the positions from before
            // the push.
            canvas.saveUndoStep();

            for (int i = 0; i < canvas.boxNumber; i++) {
                TrunkSprite box = canvas.boxes[i];
                if (box.xcoord == x && box.ycoord == y) {
                    box.xcoord = x + dx;
                    box.ycoord = y + dy;
                    // Sets 1 on a hole and 0 otherwise, which also clears state 2. Pushing a box
                    // east from (3,1) onto the hole at (4,1) gives state 1.
                    box.state = (canvas.map[y + dy][x + dx] == 2) ? 1 : 0;
                    // Only the first box found on the tile moves.
                    break;
                }
            }
        }
        setPos(x, y);

        // run() goes on to the next level two seconds after timeStamp
        if (push && canvas.allSolved()) {
            canvas.levelFinished = true;
            canvas.timeStamp = System.currentTimeMillis();
        }
    }

    public void paint(Graphics g) {
        int areaX = frame * cellWidth;
        // 'A' for east and south, 'B' for west, 'C' for north; drawImageArea decides what each
        // letter does.
        char orientation = 'A';
        if (direction == 'W')
            orientation = 'B';
        else if (direction == 'S' || direction == 'N') {
            // The south/north pair starts two cells in. Frame 1 facing north gives areaX =
            // 1·cellWidth + 2·cellWidth, the fourth frame.
            areaX += 2 * cellWidth;
            if (direction == 'N')
                orientation = 'C';
        }

        // The tile index is scaled by tileSize, but the camera offset is scaled by tileWidth and
        // tileHeight.
        canvas.drawImageArea(g, image, areaX, 0, cellWidth, cellHeight,
                canvas.tileSize * xcoord - canvas.viewX * canvas.tileWidth,
                canvas.tileSize * ycoord - canvas.viewY * canvas.tileHeight, orientation);
    }
}
