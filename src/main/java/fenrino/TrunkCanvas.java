/*
 * Runs a box-pushing puzzle game on a full-screen MIDP canvas, with screenState selecting which
 * screen keyPressed handles and which one paint draws. A background thread started by the
 * constructor repaints every gameSpeed milliseconds, holds the splash for two seconds and moves on
 * to the next level two seconds after one is finished. Level files are read byte by byte through
 * the shared lineBuffer into char grids. loadLevel turns the chosen grid into the tile map, box
 * positions and mouse position, which the drawing, undo and camera code then share. One settings
 * byte, musicOn, is kept in a record store and decides whether a chapter offers every level or
 * only the levelOrder subset.
 */
package fenrino;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Extends the Nokia FullCanvas so the whole display is drawn here and all keys arrive here; run is
 * the body of the thread the constructor starts.
 */
public class TrunkCanvas extends FullCanvas implements Runnable
{
    String label =""; static final int ZERO= 0;
    String gameName = "fenrino";

    /**
     * Prefix of every resource path: the images, gameInfo.txt and the numbered level files all
     * live under /fenrino/.
     */
    String resourcePath = "/" + gameName + "/";

    /**
     * Values of screenState. keyPressed and paint each test it against these in one if-else chain,
     * and the show methods are the usual way to set it.
     */
    final int screenSplash = 0, screenTitle = 1, screenMainMenu = 2, screenSettings = 4;
    final int screenHelp = 5, screenCredits = 6, screenSpeed = 7, screenLevelSelect = 8;
    final int screenLevelList = 9, screenGame=10, screenBuy=11, screenSending=12, screenResult=13;
    
    Image logoImage, titleImage, menuImage;
    Image  groundImage, wallImage, holeImage, trunkImage, mouseImage, leftArrowImage, rightArrowImage, numberImage, starImage;
    
    /**
     * Each entry is a frame number in the menu image, drawn as a 12 px strip by drawMenuList, and
     * an entry's position is the cursor value that keyPressed acts on. The Trial lists are used
     * while musicOn is false and add frame 7 as a last entry, which opens the buy screen.
     */
    int menuItemsFull[] = {0, 1, 2, 3, 4};
    int menuItemsTrial[] = {0, 1, 2, 3, 4, 7};
    int settingsItemsFull[] = {5, 1, 6, 2, 3, 4};
    int settingsItemsTrial[] = {5, 1, 6, 2, 3, 4, 7};
    int menuCursor, settingsCursor;

    /**
     * The second column names the chapter's level file: "0" loads /fenrino/0.txt.
     */
    String levelTable[][] = { {"初入江湖", "0"},{"牛刀小试", "1"},{"名动一方", "2"},
    {"威震四海", "3"},{"天外飞仙", "4"},{"超级老妖", "5"},{"一步之遥", "6"},{"十面埋伏", "7"}, };

    /**
     * While musicOn is false, row levelSelection lists which levels of the loaded chapter file can
     * be played: levelIndex 2 in chapter 0 loads element 52 of levelData. In that mode the row
     * length becomes levelCount.
     */
    int levelOrder[][] = {{50, 51, 52, 53, 54, 55, 56, 57, 58},{10, 11, 12},{10, 11, 12},{10, 11, 12},{10, 11, 12},{10, 11, 12},{10, 11, 12},{10, 11, 12}, };
    int levelSelection, levelSelectionSaved; // used to record current / previous chapters
    /**
     * levelIndex is the 0-based position in the current chapter list, and levelCount is that
     * list's length, set by showLevelList.
     */
    int levelIndex, levelCount;

    boolean musicOn; // set when all levels are unlocked; stored in the record store
    boolean levelStarted; // a level has been started, so "back" leads to the in-game menu
    /**
     * Outcome of the last purchase attempt, set by showResult and shown on the result screen.
     */
    boolean purchased;

    int leftOffset, topOffset;
    int displayHeight, displayWidth;
    /**
     * Side of one map tile in pixels; mapWidth, mapHeight and the positions drawCell uses are all
     * multiples of it.
     */
    final int tileSize =20;
    int menuWidth, menuHeight;
  
    /**
     * Clip rectangle that drawImageArea saves before it narrows the clip and restores afterwards.
     */
    int savedClipX, savedClipY, savedClipW, savedClipH;
    /**
     * Milliseconds the run loop sleeps between frames, so a smaller value gives a faster game.
     * speedTemp is the copy the speed screen edits until it is confirmed.
     */
    int gameSpeed=120; int speedTemp = gameSpeed;
    
    /**
     * Default key codes for the arrows, fire and soft keys. The constructor swaps in another set
     * for certain screen heights.
     */
    int keyUp=-1, keyDown=-2, keyLeft=-3, keyRight=-4;
    int keyFire=-5;
    int keySoftLeft=-6, keySoftRight=-7;

    int keyNum1=KEY_NUM1, keyNum2=KEY_NUM2, keyNum3=KEY_NUM3, keyNum4=KEY_NUM4, keyNum5=KEY_NUM5;
    int keyNum6=KEY_NUM6, keyNum7=KEY_NUM7, keyNum8=KEY_NUM8, keyNum9=KEY_NUM9;
    /**
     * Here '#' undoes a step, '*' toggles observation mode and '0' toggles the HUD.
     */
    int keyPound=KEY_POUND, keyStar=KEY_STAR, keyNum0=KEY_NUM0;
    
    /**
     * grid is the current level as read from the file, one char per cell. map holds the tile code
     * per cell that loadLevel builds from it: -1 outside the walls, 0 wall, 1 ground, 2 hole.
     */
    char grid[][];
    byte map[][];
    int mapRow, mapCol;

    //level display
    int boxNumber, solved;
    /**
     * Row and column counts of the current grid, also shown in the HUD.
     */
    int row, col;

    TrunkMIDlet midlet;
    RecordStore record;
    /**
     * Contents of record 1 in the store: a single byte, which is 1 when musicOn is set.
     */
    byte settingsRecord[] = new byte[1];
    
    String levelName;

    MouseSprite mouse;
    /**
     * A fixed pool filled by initSprites. loadLevel reuses its first boxNumber entries, so a level
     * can hold at most 180 boxes.
     */
    TrunkSprite[] boxes = new TrunkSprite[180];
    
    // undo history: mouse position and direction, box positions
    Vector undoMouse = new Vector(50), undoBoxes = new Vector(50);
    
    /**
     * Parallel lists for the loaded chapter file: element i of levelData is the char grid of the
     * level whose name is element i of levelNames.
     */
    Vector levelData = new Vector(), levelNames = new Vector();

    String helpLines[] = {
        "在游戏中您可以操纵一只小老鼠把箱子推进洞里即可。游戏共有九百局，分为八种类型：",
        "初入江湖 298局", "牛刀小试 148局",
        "名动一方 80局", "威震四海 115局",
        "天外飞仙 101局", "超级老妖 54局",
        "一步之遥 66局", "十面埋伏 38局", " ",
        "方向上/2 向上移", "方向左/4 向左移",
        "方向右/6 向右移", "方向下/8 向下移",
        "1、3显示同类型布局中的上一局或下一局",
        "*键 打开/关闭观察模式，在观察模式中，按下方向键或2、4、6、8滚动屏幕，便于查看游戏地图；",
        "0 打开/关闭右上角、左下角、右下角显示的数字；",
        "#键 回退一步，最多回退五十步，每推动一个箱子算一步；",
        "在设置菜单中用左右方向键调节游戏速度；",
        " ",
        "屏幕左上角显示是否进入到观察模式；",
        "屏幕右上角显示可以回退的步数；",
        "屏幕左下角显示本局箱子数量和已经推进洞的箱子数量；",
        "屏幕右下角显示本局地图大小；",
        "[注意]：",
        "1、试玩版中有30局，发送短信付费后可以玩900局",
        "2、诺基亚老40系列由于容量限制，关卡数量减半"};
    /**
     * helpLines cut by wrapTexts into pieces that fit the screen width; helpPage indexes pages of
     * linesPerPage pieces.
     */
    Vector helpWrapped = new Vector();
    int helpPageCount, helpPage;

    String buyLines[] = {"1.",
        "2.每个游戏都有一些使用功能权限上的限制，如互联网访问权限、发送接收短信权限、自动启动权限等。索爱手机在<更多--权限>菜单中，诺基亚手机在<程序管理--选项--设置>中；",
        "3.有的手机发送短信前可能会提示是否允许应用程序发送接收短信，请选择‘是’。在索爱的手机中，如果选择‘否’会关闭本游戏发送短信的权限，再次尝试发送购买短信时无法出现提示信息。此时请退出游戏，在<更多--权限--信息功能>菜单项中选择‘每次询问’；",
        "4.其它手机也可能会出现类似情况，请您自行设置；",
        "5.如果无法打开游戏发送短信的权限，也可以将游戏删除后重新安装；",
        "6.成功付费后如果删除再安装则需要重新购买；"};
    /**
     * buyLines wrapped the same way, paged by buyPage.
     */
    Vector buyWrapped = new Vector();
    int buyPageCount, buyPage;

    /**
     * Text layout values, computed once by wrapTexts from the screen size and the font.
     */
    int textX, textY, usableWidth, usableHeight;
    int charsPerLine, linesPerPage;
    /**
     * Extra pixels between wrapped text lines, added to fontHeight.
     */
    int lineGap = 4;

    //the following ones are read from gameInfo.txt or set when it has been read
    String logoFile="", sponsorName="", sponsorWeb="";
    String channelId="", channelCode="", channelKey="";
    int price=0;
    boolean registered=false;

    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Width of one CJK glyph. Wrapping and drawText treat every character as this wide.
     */
    int fontWidth = font.stringWidth("键");
    int fontHeight = font.getHeight();
    int digitWidth = font.stringWidth("0");
    int lineHeight = fontHeight;
    
    /**
     * A flag is set while an arrow or digit direction key is held in observation mode. It is
     * cleared on release or when the mode is toggled, and updateViews scrolls while one is set.
     */
    boolean leftKeyAccepted, rightKeyAccepted, upKeyAccepted, downKeyAccepted;

    //width and height of the map in pixels, one tile larger than the grid
    int mapWidth, mapHeight;
    //the following four need to be re-set every new level
    int maxCameraX, minCameraX;
    /**
     * marginX is how many pixels the mouse keeps from the left and right view edges before the
     * camera moves. It stays 0 on screens narrower than 128 px.
     */
    int tileWidth, marginX;
    int maxCameraY, minCameraY;
    int tileHeight, marginY;
    
    /**
     * camX and camY are the follow position in tiles, and scrollX and scrollY are the position
     * moved in observation mode. viewX and viewY are the offset drawCell actually uses, and
     * updateCamera decides which of the two pairs they copy.
     */
    int camX, camY;
    int viewX, viewY, scrollX, scrollY;

    /**
     * Shared by loadGameInfo and loadLevelFile. skipHeader and readLine both read from dataIn, so
     * only one file can be parsed at a time.
     */
    InputStream inputStream;
    DataInputStream dataIn;
    int lineLength, lineBytes;
    /**
     * Holds the current line as raw bytes. A line longer than 200 bytes overflows it, and readLine
     * reports that as the end of the file.
     */
    byte lineBuffer[] = new byte[200];

    /**
     * Set by key 0 to hide the step, box and map-size numbers.
     */
    boolean hideHUD;
    boolean observationMode; // the view is scrolled by the keys
    boolean pushed;
    boolean bDone, hDone, quit, mapError, showKeys, ending, keysLocked, smFinished, smTimesUp;

    int screenState;
    int screenWidth, screenHeight;
    
    /**
     * running ends the run loop. isShown, toggled by showNotify and hideNotify, stops repainting
     * while the canvas is hidden. Once levelFinished is set, run advances when two seconds have
     * passed since timeStamp.
     */
    boolean running = true;
    boolean isShown = true;
    boolean levelFinished = false;
    long timeStamp = 0L;

    int anchor = Graphics.LEFT | Graphics.TOP;
    
    /**
     * Builds the box pool and the mouse from trunkImage and mouseImage, so it must run after
     * loadImages("play"), as the title screen key handler does.
     */
    public void initSprites() {
        int i;
        int boxesLength = boxes.length;
        for (i = 0; i < boxesLength; i++) {
            boxes[i] = new TrunkSprite(this, trunkImage);
        }
        
        mouse = new MouseSprite(this, mouseImage);
    }

    /**
     * Key "start" loads the logo and title images; key "play" loads the tiles, sprites, arrows,
     * menu strip, digit strip and star; any other key loads nothing. The logo is loaded only when
     * gameInfo.txt named one.
     */
    public void loadImages(String key) {
        try {
            if (key.equals("start")) {
                if (!logoFile.equals("")) {
                    logoImage = Image.createImage(resourcePath + logoFile + ".png");
                }
                titleImage = Image.createImage(resourcePath + "title.png");
            }
            
            else if (key.equals("play")) {
                groundImage = Image.createImage(resourcePath + "ground.png");
                wallImage = Image.createImage(resourcePath + "wall.png");
                holeImage = Image.createImage(resourcePath + "hole.png");
                trunkImage = Image.createImage(resourcePath + "trunk.png");
                mouseImage = Image.createImage(resourcePath + "mouse.png");
                leftArrowImage = Image.createImage(resourcePath + "lArrow.png");
                rightArrowImage = Image.createImage(resourcePath + "rArrow.png");
                menuImage = Image.createImage(resourcePath + "menu.png");
                numberImage = Image.createImage(resourcePath + "number.png");
                starImage = Image.createImage(resourcePath + "star.png");
            }
        
        } catch (Exception e) {
            // A failing image ends the load, leaving that field and every field after it
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Drops the image references of a group so the collector can reclaim them; the exit paths
     * release the play group.
     */
    public void releaseImages(String key) {
        if (key.equals("start")) {
            titleImage = null;
            logoImage = null;
        }
        
        else if (key.equals("play")) {
            groundImage = null;
            wallImage = null;
            holeImage = null;
            trunkImage = null;
            mouseImage = null;
            rightArrowImage = null;
            leftArrowImage = null;
            menuImage = null;
            numberImage = null;
        }
        
        System.gc();
    }

    /**
     * Gives each box of the finished level state 2. That value is neither 0, which allSolved
     * treats as an open box, nor 1, which countSolved counts.
     */
    public void resetBoxes() {
        for (int i = 0; i < boxNumber; i++) {
           boxes[i].state=2;
        }
    }

    public void showSplash() {
        screenState = screenSplash;
    }

    public void showTitle() {
        screenState = screenTitle;
    }
    
    /**
     * setCursor resets the highlight to the first entry; screens that return here pass false to
     * keep the previous position.
     */
    public void showMainMenu(boolean setCursor) {
        screenState = screenMainMenu;
        if (setCursor) {
            menuCursor = 0;
        }
    }
    
    public void showSettings(boolean setCursor) {
        screenState = screenSettings;
        if (setCursor) {
            settingsCursor = 0;
        }
    }
    
    public void showHelp() {
        screenState = screenHelp;
        helpPage = 0;
    }
    
    public void showCredits() {
        screenState = screenCredits;
    }
    
    /**
     * Copies gameSpeed so the speed screen can be cancelled without changing it.
     */
    public void showSpeed() {
        screenState = screenSpeed;
        speedTemp = gameSpeed;
    }
    
    public void showLevelSelect() {
        screenState = screenLevelSelect;
        levelSelection = levelSelectionSaved; // 当再次进入创建过关表时，上次选择的章节应该保持不变
    }
    
    /**
     * With loadAndInit, restarts at the first level and reads the chapter file, which replaces
     * levelData and levelNames. Without it, the previous list and position are kept.
     */
    public void showLevelList(boolean loadAndInit) {
        screenState = screenLevelList;
        if(loadAndInit){
            levelIndex = 0;
            loadLevelFile(levelTable[levelSelection][1]);
            // With musicOn the list holds every level in the file. Otherwise it holds only
            // levelOrder's entries for this chapter: 9 for chapter 0 and 3 for each of the others.
            if(musicOn)
                levelCount = levelData.size();
            else
                levelCount = levelOrder[levelSelection].length;
        }
    }
    
    public void startLevel() {
        screenState = screenGame;
        // Nothing in this class clears levelStarted, so from here on the back keys lead to the
        // settings menu.
        levelStarted = true;
        levelSelectionSaved = levelSelection; // save the previously selected level
        loadLevel();
    }
    
    public void showBuy() {
        screenState = screenBuy;
        buyPage = 0;
    }
    
    public void showSending() {
        screenState = screenSending;
    }
    
    /**
     * A successful purchase sets musicOn and writes it to the store at once, so the full lists and
     * level counts apply from now on and after a restart.
     */
    public void showResult(boolean bSuccess) {
        screenState = screenResult;
        purchased = bSuccess;
        if(purchased){
            musicOn = true;
            saveSettings(0);
        }
    }
    
    /**
     * Counts the boxes in state 1 into solved; paint calls it every frame for the HUD.
     */
    public void countSolved() {
        int boxCount = 0;
        for (int i = 0; i < boxNumber; i++) {
            if (boxes[i].state == 1) {
                ++boxCount;
            }
        }
        solved = boxCount;
    }
    
    /**
     * Resets the per-level counters and the undo history, then picks the grid and name for
     * levelIndex. It converts every cell to a tile code and places the boxes and the mouse from
     * their marks. Last, it sizes the map and sets the camera limits.
     */
    public void loadLevel() {
        boxNumber = 0;
        solved = 0;
        levelFinished = false;
        timeStamp = 0L;
        
        undoMouse.removeAllElements();
        undoBoxes.removeAllElements();
        
        int boxCount = 0;
        if(!musicOn) {
            // Without musicOn, levelIndex is translated through levelOrder, so in chapter 1 index
            // 0 loads file level 10.
            levelName = (String)levelNames.elementAt(levelOrder[levelSelection][levelIndex]);
            grid = (char[][])levelData.elementAt(levelOrder[levelSelection][levelIndex]);
        }
        else {
            levelName = (String)levelNames.elementAt(levelIndex);
            grid = (char[][])levelData.elementAt(levelIndex);
        }
        
        // col comes from the first row. Every row has this width because loadLevelFile allocates
        // the grid from its {rows*columns} header.
        row = grid.length;
        col = grid[0].length;
        map = new byte[row][col];
        
        int headX = 0, headY = 0, tailX = 0, tailY = 0;

        for (int y = 0; y < row; y++) {

            // Columns of the first and last '#' in this row, or -1 when the row has none.
            int firstWall = firstWallInRow(grid[y]);
            int lastWall = lastWallInRow(grid[y]);
       
            for (int x = 0; x < col; x++) {

                int firstWallInCol = firstWallInColumn(grid, x);
                int lastWallInCol = lastWallInColumn(grid, x);

                // unknown characters are left as wall
                int tile = 0;
                // A space counts as ground only when it lies strictly between the first and last
                // wall of both its row and its column. In a row "  ### #", x 0 and x 1 lie left of
                // the first wall at 2 and become -1, which drawCell skips.
                if (grid[y][x] == ' ')
                {
                    // inside the walls it is ground, outside it is not drawn
                    if ((x > firstWall && x < lastWall) && (y > firstWallInCol && y < lastWallInCol))
                        tile = 1;
                    else
                        tile = -1;
                }
                else if (grid[y][x] == '#')
                    tile = 0;
                else if (grid[y][x] == '.')
                    tile = 2;
                else if (grid[y][x] == '*') {
                    // '*' is a box already in a hole: the tile is a hole and the box starts in
                    // state 1, so it counts as solved.
                    tile = 2;
                    boxes[boxCount].setPos(x, y);
                    boxes[boxCount].state = 1;
                    boxCount ++;
                }
                
                else if (grid[y][x] == '$') {
                    // '$' is a box on ground, '@' the mouse on ground and '+' the mouse in a hole.
                    // Each box takes the next free pool entry in row-major order.
                    tile = 1;
                    boxes[boxCount].setPos(x, y);
                    boxCount ++;
                
                } else if (grid[y][x] == '@') {
                    tile = 1;
                    mouse.setPos(x, y);
                } else if (grid[y][x] == '+') {
                    tile = 2;
                    mouse.setPos(x, y);
                }
                
                map[y][x] = (byte) tile;
            }
       }
        
        // boxNumber covers the boxes just placed only from here on; it was 0 while the loop ran.
        boxNumber = boxCount;

        //set mapWidth and mapHeight
        mapWidth = col * tileSize + tileSize;
        // Both extents get one extra tile: 12 columns give mapWidth 12 * 20 + 20 = 260 px.
        mapHeight = row * tileSize + tileSize;
        
        //set cameraXY borders
        computeCameraLimits();
    }
    
    /**
     * Index of the first '#' in the row, or -1 when there is none. loadLevel combines this with
     * the other three wall searches for its inside test.
     */
    public int firstWallInRow(char[] row) {
        int wallNumber = -1;
        int len = row.length;

        for(int i = 0; i< len; i++) {
            if(row[i] == '#') {
                wallNumber = i;
                break;
            }
        }

        return wallNumber;
    }

    /**
     * Index of the last '#', searching from the end, or -1 when there is none.
     */
    public int lastWallInRow(char[] row) {
        int wallNumber = -1;
        int len = row.length;

        for(int i = len - 1; i>= 0; i--) {
            if(row[i] == '#') {
                wallNumber = i;
                break;
            }
        }

        return wallNumber;

    }

    /**
     * The same search, run down one column of the grid; col must be valid in every row.
     */
    public int firstWallInColumn(char[][] grid, int col){
        int wallNumber = -1;
        int len = grid.length;

        for(int i = 0; i< len; i++) {
            if(grid[i][col] == '#') {
                wallNumber = i;
                break;
            }
        }

        return wallNumber;
    }
  
    public int lastWallInColumn(char[][] grid, int col){
        int wallNumber = -1;
        int len = grid.length;

        for(int i = len - 1; i>= 0; i--) {
            if(grid[i][col] == '#') {
                wallNumber = i;
                break;
            }
        }

        return wallNumber;
    }

    //program initializer
    public TrunkCanvas(TrunkMIDlet midlet) {
        
        // The steps below must run in this order. Screen size and keys come first. Next come the
        // store and gameInfo.txt, whose result decides musicOn. Text wrapping follows, because it
        // uses the price text that gameInfo.txt added. Images come after that, and the run thread
        // starts last so that every field is already set.
        this.midlet = midlet;

        screenWidth = getWidth();
        screenHeight = getHeight();
        
        //remap the screen height and the key codes for some devices
        if(screenHeight == 144){
            // A reported height of 144 is treated as 208 by all layout code.
            screenHeight = 208;
        }
        else if(screenHeight ==96 || screenHeight ==102 || screenHeight ==131 || screenHeight ==182 || screenHeight ==266 || screenHeight ==269){
            // For these reported heights another key-code set is used, and the height is replaced
            // by a larger value that all layout code uses instead of getHeight.
            keyDown = -6;
            keyLeft = -2;
            keyUp = -1;
            keyRight = -5;
            keyFire = -20;
            keySoftLeft = -21;
            keySoftRight = -22;

            if(screenHeight == 96)
                screenHeight = 116;
            else if(screenHeight == 102)
                screenHeight = 118;
            else if(screenHeight == 131)
                screenHeight = 149;
            else if(screenHeight == 182)
                screenHeight = 204;
            else if(screenHeight == 266)
                screenHeight = 300;
            else if(screenHeight == 269)
                screenHeight = 299;
        }

        // There are no borders: the menu area is the whole screen, so menuWidth and menuHeight
        // equal the screen size.
        leftOffset = 0;
        displayWidth = screenWidth;
        menuWidth = displayWidth - leftOffset;

        topOffset = 0;
        displayHeight = screenHeight;
        menuHeight = displayHeight - topOffset;

        //some parameters required for auto adjusting the map view
        //on screens 176 px wide or more, set the margin as 70px; 
        //on screens 128 px wide or more, set it as 50 px.
        if (screenWidth >= 176)
            marginX = 70;
        else if (screenWidth >= 128)
            marginX = 50;
        
        // marginY is fixed at 50 px, the distance the mouse keeps from the top and bottom before
        // the camera moves.
        marginY = 50;

        tileWidth = tileSize;
        tileHeight = tileSize;

        //open or create the store
        openRecordStore();
        
        loadGameInfo();

        // Reads record 1 into musicOn. On a first run this is the zero byte just written, so
        // musicOn starts false.
        loadSettings();

        // When gameInfo.txt did not reach its '%' line, registered stays false. musicOn is then
        // forced on and stored, so every level is offered and the buy entry is hidden.
        if (!registered && !musicOn) {
            musicOn = true;
            saveSettings(0);
        }

        // Must follow loadGameInfo, which appends the price sentence to buyLines[0] before it is
        // wrapped.
        wrapTexts();

        loadImages("start");
        
        if(!logoFile.equals(""))
            showSplash();
        else
            showTitle();
        
        // The thread runs run until an exit path sets running to false.
        Thread thread = new Thread(this);
        thread.start();
    }

    public void openRecordStore() {
        
        try {
            // 记录存储空间不存在则自动创建
            record = RecordStore.openRecordStore(gameName, true);
            // A new store has no records, so one is added to become record 1; later launches read
            // that record.
            if (record.getNumRecords() == 0)
                createRecord();
            else
                loadSettings();
        
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createRecord() {
        try {
            // addRecord on an empty store yields id 1, the id that loadSettings and saveSettings
            // use. The byte written is still 0.
            record.addRecord(settingsRecord, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadSettings() {
        try {
            // Reads record 1 and maps byte 1 to musicOn true and anything else to false. A failure
            // leaves musicOn as it was.
            settingsRecord = record.getRecord(1);
            musicOn = (settingsRecord[0] == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveSettings(int num) {
        try {
            // num 0 first refreshes the byte from musicOn; any other num writes the array as it
            // stands.
            if (num == 0)
                settingsRecord[0] = (byte) (musicOn ? 1 : 0);
            record.setRecord(1, settingsRecord, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void saveUndoStep()
    {
        // Pushes the mouse position and facing as {x, y, direction index}, plus a copy of every
        // box position as [box][x or y]. The two vectors grow together, one entry per saved step.
        int[] mouseState = {mouse.xcoord, mouse.ycoord, directionIndex()};
        undoMouse.addElement(mouseState);

        int[][] boxState = new int[boxNumber][2];
        for (int i = 0; i < boxNumber; i++) {
            boxState[i][0] = boxes[i].xcoord;
            boxState[i][1] = boxes[i].ycoord;
        }
        undoBoxes.addElement(boxState);
    }
    
    /**
     * Encodes the facing for the undo stack: E is 0, W is 1, S is 2 and anything else is 3.
     */
    public int directionIndex()
    {
        if (mouse.direction == 'E')
            return 0;
        if (mouse.direction == 'W')
            return 1;
        if (mouse.direction == 'S')
            return 2;
        return 3;
    }

    /**
     * Pops the latest saved step, if there is one, and restores the mouse and every box. It then
     * re-derives each box's state from its tile: ground gives 0 and a hole gives 1. Boxes on any
     * other tile keep their state.
     */
    public void undoStep() {
        int size = undoMouse.size();
        
        if(size > 0) {
            int[] mouseState = (int[])undoMouse.elementAt(size - 1);
            mouse.setPos(mouseState[0], mouseState[1]);
            mouse.setDirection(mouseState[2]);

            int[][] boxState = (int[][])undoBoxes.elementAt(size - 1);
            for (int i = 0; i < boxNumber; i++) {
                boxes[i].xcoord = boxState[i][0];
                boxes[i].ycoord = boxState[i][1];
                if (map[boxes[i].ycoord][boxes[i].xcoord] == 1) {
                    boxes[i].state = 0;
                } else if (map[boxes[i].ycoord][boxes[i].xcoord] == 2) {
                    boxes[i].state = 1;
                }
            }

            // Both stacks are popped at the same index so they stay aligned. The HUD shows their
            // size as the number of steps left to undo.
            undoMouse.removeElementAt(size - 1);
            undoBoxes.removeElementAt(size - 1);
        }
    }
    
    /**
     * A linear search of the active boxes that returns true as soon as one stands on (x, y).
     */
    public boolean boxThere(int x, int y) {
        boolean thereIs = false;
        int i;

        for (i = 0; i < boxNumber; i++) {
            if (boxes[i].xcoord == x && boxes[i].ycoord == y) {
                thereIs = true;
                break;
            }
        }

        return thereIs;
    }

    /**
     * True when no active box is in state 0, so a level with no boxes counts as done.
     */
    public boolean allSolved() {
        if (boxes != null) {
            for (int i = 0; i < boxNumber; i++) {
                if (boxes[i].state == 0) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }
    
    /**
     * Reads gameInfo.txt. After the header, a line "[key]" names the key for the non-empty lines
     * that follow. Those lines set logoFile, sponsorName or sponsorWeb for the keys spLogo, spName
     * and spWeb, and a later line overwrites an earlier one. A '%' line ends the file and sets the
     * payment fields and registered.
     */
    public void loadGameInfo() {
        
        String str = "", identity = "";

        // If the resource is absent, the stream is null and reads fail inside skipHeader and
        // readLine. The loop then ends with every field at its default.
        inputStream = this.getClass().getResourceAsStream(resourcePath + "gameInfo.txt");
        dataIn = new DataInputStream(inputStream);
        skipHeader();
    
        try {

            while (true) {

                readLine();
                if (lineLength < 0)
                    break;
                if (lineLength == 0) {
                    continue;
                }
                
                // if the "%" appear, end of reading
                if (lineBuffer[0] == '%') {

                    dataIn.close();
                    
                    //set the payment method (id&code) here
                    channelId = "nokia_old40";
                    // The price is written into the buy text below three times: once as the amount
                    // and twice as the message count.
                    price =4 ;                    
                    buyLines[0] += "本游戏资费" + price + "元，终身畅玩，点击购买会发送"+ price + "条购买短信至服务器，" + price + "条短信需一次发出，不能中断;";
                
                    // Records that the file was read to its end marker; the constructor then
                    // leaves musicOn as stored.
                    registered = true;                                
                    channelCode = "SMS_SERVICE_NUMBER";
                    
                    if (channelId.equals("se_nokia60"))
                        channelKey = "CHANNEL_KEY_SE_NOKIA60";
                    else if (channelId.equals("nokia_old40"))
                        channelKey = "CHANNEL_KEY_NOKIA_OLD40"; 
                                        
                    return;
                } else if (lineBuffer[0] == '[') { // identity
                    
                    int start = indexOfChar('[', 0);
                    int stop = indexOfChar(']', 0);
                    
                    // With "[spName]", '[' is at 0 and ']' at 7, so the 6 bytes from offset 1 give
                    // spName.
                    identity = new String(lineBuffer, 1, stop - 1 - start, "UTF-8");
                    continue;
                }

                // Any other line is a value for the current key; lines under an unknown key are
                // read and then ignored.
                str = new String(lineBuffer, 0, lineBytes, "UTF-8");
            
                if (identity.equals("spLogo"))
                    logoFile = str;
                else if (identity.equals("spName"))
                    sponsorName = str;
                else if (identity.equals("spWeb"))
                    sponsorWeb = str;
            }
         //end of while
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Reads one chapter file. It starts with a header line ending in '#'. Each level then has a
     * line "[name]{rows*columns}", that many rows of map characters and a blank line, and a '%'
     * ends the file. The name and grid lists are rebuilt from scratch.
     */
    public void loadLevelFile(String level) {
        
        String str = "";
        int width=0, i=0;

        char[][] levelChars = null;
        levelData.removeAllElements();
        levelNames.removeAllElements();

        // Lets the previous chapter's grids be reclaimed before the new ones are built.
        System.gc();

        inputStream = this.getClass().getResourceAsStream(resourcePath + level + ".txt");
        dataIn = new DataInputStream(inputStream);
        skipHeader();
    
        try {

            while (true) {

                readLine();
                if (lineLength < 0)
                    break;

                // an empty line ends a level
                if (lineLength == 0) {
                    // Only this empty line stores the grid built since the last '[' line. Every
                    // level, the last one included, must therefore be followed by a blank line
                    // before '%'. Otherwise levelData and levelNames fall out of step, and one
                    // index picks a name and a grid from different levels.
                    levelData.addElement(levelChars);
                    continue;
                }
                
                // if the "%" appear, end of reading
                if (lineBuffer[0] == '%') {

                    dataIn.close();
                    return;

                } else if (lineBuffer[0] == '[') { // level info, then {rows*columns}
                    
                    // For "[Level 3]{12*15}" the name is "Level 3". The height digits run from
                    // after '{' to before '*', and the width digits from after '*' to before '}',
                    // giving 12 and 15.
                    int start = indexOfChar('[', 0);
                    int stop = indexOfChar(']', 0);
                    String info = new String(lineBuffer, 1, stop - 1 - start, "UTF-8");
                    levelNames.addElement(info);
                    
                    // The row counter for the grid being built restarts at 0.
                    i = 0;
                    int heightStart = indexOfChar('{', 0) + 1;
                    int heightStop = indexOfChar('*', 0) - 1;
                    
                    int widthStart = indexOfChar('*', 0) + 1;
                    int widthStop = indexOfChar('}', 0) - 1;
                    
                    int height = parseNumber(heightStart, heightStop);
                    width = parseNumber(widthStart, widthStop);

                    levelChars = new char[height][width];
                    
                }else {
                    // A map row, of which only the first width characters are taken. A shorter row
                    // throws and the catch ends the whole load; a row beyond the declared height
                    // does the same.
                    str = new String(lineBuffer, 0, lineBytes, "UTF-8");
                
                    for (int j = 0; j < width; j++) {
                        levelChars[i][j] = str.charAt(j);
                    }
                
                    i++;
                }
            }
         //end of while
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Discards everything up to and including the first '#', then two more bytes, which is the CR
     * LF ending that line, or stops at the end of the file. Level and info files must therefore start
     * with a header line that ends in '#'.
     */
    public void skipHeader(){
        
        char ch = ' ';
        try {
            //skip until #
            do {
                // read returns -1 at the end, and (char) -1 is the same value the loop compares
                // against, so a file without '#' also stops here.
                ch = (char) dataIn.read();
            } while (ch != '#' && ch != (char) -1);
            
            dataIn.read();
            dataIn.read();
                    
        } catch (Exception e) {
            e.printStackTrace();
        }    
      
    }
    
    /**
     * Reads one line into lineBuffer and sets lineLength and lineBytes. A line ends at CR, and the
     * byte after it is discarded, so files must use CR LF endings. A '%' also ends the line and is
     * kept as its last byte. When the file ends or cannot be read, lineLength is -1.
     */
    public void readLine() {
    
        try {
            
            int ch;

            // lineBuffer is zeroed first so that indexOfChar, which scans the whole buffer, cannot
            // match bytes left over from a longer earlier line.
            lineLength = 0;
            for (int i = 0; i < lineBuffer.length; i++) {
                lineBuffer[i] = 0;
            }
            
            //one line or return as the end
            do {
                    
                // The end of the stream is turned into an exception so that the catch below sets
                // lineLength to -1. A last line without CR is therefore lost.
                ch = dataIn.read();
                if (ch < 0)
                    throw new EOFException();
					
                if (ch == '%') {
                    lineBuffer[lineLength++] = (byte) ch;
                    break;
                }
                if (ch == '\r') {
                    dataIn.read(); // skip the next bytes for '\n'
                    break;
                }
                lineBuffer[lineLength++] = (byte) ch;
                
            } while (true);

            lineBytes = lineLength;
			
        } catch (Exception e) {
            e.printStackTrace();
            lineLength = -1;
        }
    }

    /**
     * Returns the first index at or after startPos that holds ch, or -1. Because the buffer is
     * zeroed past the line, only the current line can match.
     */
    public int indexOfChar(char ch, int startPos){
        
        for(int j = startPos; j< lineBuffer.length; j++){
            if( lineBuffer[j] == ch)
                return j;
        }
        
        return -1;
    }
    
    /**
     * Reads the decimal digits in lineBuffer[start..stop], both ends inclusive, with an optional
     * leading '-'. For "12", digit 1 is scaled by 10^1 and digit 2 by 10^0, giving 12; "-7" gives
     * -7.
     */
    public int parseNumber(int start, int stop){
        
        int number = 0;

        //check if it is a minus number
        if (lineBuffer[start] == '-') {
        
            for(int l = start +1; l <= stop; l++){
                number += scaleUp(lineBuffer[l] - 48, stop - l);
            }
            
            number = -number;
            
        } else {
        
            for(int l = start; l <= stop; l++){
                number += scaleUp(lineBuffer[l] - 48, stop - l);
            }
                
        }
        
        return number;
    }
    
    /**
     * Returns num times 10 to the power rate: scaleUp(3, 2) is 300.
     */
    public int scaleUp(int num, int rate){
        
        int result = num;
        for(int i =0; i< rate; i++){
            result = result * 10;
        }
        
        return result;
    }
    
    /** Called when key pressed
     *  keymapping with emulators and mobile phones
     * @param keyCode	
     */
    public void keyPressed(int keyCode) {

        // Each branch handles only the keys of the current screen. An exception in any handler is
        // printed and the key is dropped.
        try{
            if (screenState == screenTitle) {

                // keyNum0..keyNum9 are the codes of the digit keys 0 to 9, which lie in order.
                if(keyCode == keyFire || keyCode == keySoftLeft || keyCode == keySoftRight
                || (keyCode>=keyNum0 && keyCode<=keyNum9))
                {
                    // Leaving the title swaps the start images for the play images, and only then
                    // builds the sprites, which need trunkImage and mouseImage.
                    releaseImages("start");
                    loadImages("play");
                    initSprites();
                    showMainMenu(true);
                }
                
            } else if (screenState == screenMainMenu) {
            
                if(keyCode == keyUp || keyCode == keyNum2){
                    if(menuCursor >0)
                        menuCursor--;
                }
                else if(keyCode == keyDown || keyCode == keyNum8){
                    // The last index depends on which list is drawn: 4 with musicOn and 5 without,
                    // where index 5 is the buy entry.
                    if(menuCursor < (musicOn ? menuItemsFull.length -1: menuItemsTrial.length -1))
                        menuCursor++;
                }
                else if(keyCode == keyFire || keyCode == keySoftLeft || keyCode == keyNum5){
                    if (menuCursor== 0)
                        showLevelSelect();
                    else if (menuCursor== 1)
                        showHelp();
                    else if (menuCursor== 2)
                        showCredits();
                    else if (menuCursor== 3)
                        showSpeed();
                    else if (menuCursor== 4){
                        // Exit stops the run loop first. paint skips the menus once running is
                        // false, because menuImage is released next.
                        running = false;
                        releaseImages("play");

                        record.closeRecordStore();
                        midlet.destroyApp(false);
                        midlet.notifyDestroyed();
                    }
                    else if (menuCursor== 5)
                        showBuy();
                }
            
            } else if (screenState == screenSettings) {
                
                if(keyCode == keyUp || keyCode == keyNum2){
                    if(settingsCursor >0)
                        settingsCursor--;
                }
                else if(keyCode == keyDown || keyCode == keyNum8){
                    if(settingsCursor < (musicOn ? settingsItemsFull.length -1: settingsItemsTrial.length -1))
                        settingsCursor++;
                }
                else if(keyCode == keyFire || keyCode == keySoftLeft || keyCode == keyNum5){
                    
                    // Entry 0 returns to the level in progress without reloading it.
                    if (settingsCursor== 0)
                        screenState = screenGame;
                    else if (settingsCursor== 1)
                        showHelp();
                    else if (settingsCursor== 2)
                        showLevelSelect();
                    else if (settingsCursor== 3)
                        showCredits();
                    else if (settingsCursor== 4)
                        showSpeed();
                    else if (settingsCursor== 5){
                        releaseImages("play");
                        running = false;

                        record.closeRecordStore();
                        midlet.destroyApp(false);
                        midlet.notifyDestroyed();
                    }
                    else if (settingsCursor== 6)
                        showBuy();
                }
 
            }

            else if (screenState == screenHelp) {
                if(keyCode == keyFire || keyCode == keySoftLeft || keyCode == keySoftRight || keyCode == keyNum5){
                    // Help, credits, speed and buy return to the main menu before any level has
                    // been started, and to the settings menu after one has.
                    if(!levelStarted)
                        showMainMenu(false);
                    else
                        showSettings(false);
                }
                else if(keyCode == keyLeft || keyCode == keyNum4){
                    if (helpPage > 0)
                    {
                        --helpPage;
                        repaint();
                    }
                }
                else if(keyCode == keyRight || keyCode == keyNum6){
                    if (helpPage < helpPageCount -1)
                    {
                        ++helpPage;
                        repaint();
                    }
                }

            } else if (screenState == screenCredits){
                if(keyCode == keyFire || keyCode == keySoftLeft || keyCode == keySoftRight || keyCode == keyNum5){
                    if(!levelStarted)
                        showMainMenu(false);
                    else
                        showSettings(false);
                }
            }
            else if (screenState == screenSpeed){
                
                if(keyCode == keySoftLeft || keyCode == keyFire || keyCode == keyNum5){
                    // Confirm keeps the edited speed; the right soft key below leaves gameSpeed as
                    // it was.
                    gameSpeed = speedTemp;
                    if(!levelStarted)
                        showMainMenu(false);
                    else
                        showSettings(false);
                }
                else if(keyCode == keySoftRight){
                    if(!levelStarted)
                        showMainMenu(false);
                    else
                        showSettings(false);
                }
                else if(keyCode == keyLeft || keyCode == keyNum4){
                    // Steps of 20 ms keep speedTemp within 20 to 200.
                    if (speedTemp > 20)
                        speedTemp -= 20;
                }
                else if(keyCode == keyRight || keyCode == keyNum6){
                    if (speedTemp < 200)
                        speedTemp += 20;
                }
            }
            
            else if (screenState == screenLevelSelect){
                
                if (keyCode == keyUp || keyCode == keyNum2)
                {
                    if(levelSelection > 0)
                        levelSelection --;
                }
                else if (keyCode == keyDown || keyCode == keyNum8)
                {
                    // levelSelection stays within the eight chapters of levelTable.
                    if(levelSelection < levelTable.length -1)
                        levelSelection ++;
                }
                else if (keyCode == keyFire || keyCode == keySoftLeft || keyCode == keyNum5)
                {
                    // Confirm reads the chapter's file and resets levelIndex to 0.
                    showLevelList(true);
                }
                else if(keyCode == keySoftRight){
                    if(!levelStarted)
                        showMainMenu(false);
                    else
                        showSettings(false);
                }
            }
            
            else if (screenState == screenLevelList){
                
                if (keyCode == keyLeft || keyCode == keyNum4)
                {
                    if(levelIndex > 0)
                        levelIndex --;
                }
                else if (keyCode == keyRight || keyCode == keyNum6)
                {
                    if(levelIndex <levelCount -1)
                        levelIndex ++;
                }
                else if (keyCode == keyUp || keyCode == keyNum2)
                {
                    // Up and down jump ten levels. With levelCount 30, index 19 can go down to 29,
                    // but index 20 cannot, since 20 > 30 - 11.
                    if(levelIndex >=10)
                        levelIndex -= 10;
                }
                else if (keyCode == keyDown|| keyCode == keyNum8)
                {
                    if(levelIndex <= levelCount -11)
                        levelIndex += 10;
                }
                else if (keyCode == keyFire || keyCode == keySoftLeft || keyCode == keyNum5)
                {
                    // Starting a level records the chapter in levelSelectionSaved, so the chapter
                    // list reopens on it.
                    startLevel();
                }
                else if(keyCode == keySoftRight){
                    showLevelSelect();
                }
            }
            
            else if (screenState == screenGame) {
                
                // Once levelFinished is set, every game key is ignored until run loads the next
                // level.
                if(!levelFinished){

                    // Outside observation mode a direction key turns the mouse. Inside it, the key
                    // is only marked as held, and updateViews scrolls while it stays held.
                    if(keyCode == keyLeft || keyCode == keyNum4){
                        if(!observationMode)
                            mouse.turn('W');
                        else
                            leftKeyAccepted = true;
                    }
                    else if(keyCode == keyRight || keyCode == keyNum6){
                        if(!observationMode)
                            mouse.turn('E');
                        else
                            rightKeyAccepted = true;
                    }
                    else if(keyCode == keyUp || keyCode == keyNum2){
                        if(!observationMode)
                            mouse.turn('N');
                        else
                            upKeyAccepted = true;
                    }
                    else if(keyCode == keyDown || keyCode == keyNum8) {
                        if (!observationMode)
                            mouse.turn('S');
                        else
                            downKeyAccepted = true;
                    }
                    else if(keyCode == keyNum1) {
                        // Keys 1 and 3 load the previous or next level of the same list at once,
                        // which also clears the undo history.
                        if(levelIndex > 0) {
                            levelIndex--;
                            loadLevel();
                        }
                    }
                    else if(keyCode == keyNum3) {
                        if(levelIndex < levelCount - 1) {
                            levelIndex++;
                            loadLevel();
                        }
                    }
                    else if(keyCode == keyStar) {
                        // Clearing the held flags stops a key held across the toggle from
                        // scrolling.
                        observationMode =!observationMode;
                        downKeyAccepted = false;
                        upKeyAccepted = false;
                        rightKeyAccepted = false;
                        leftKeyAccepted = false;
                    }
                    else if (keyCode == keyNum0){
                        hideHUD = !hideHUD;
                    }
                    else if (keyCode == keyPound) 
                        undoStep();
                    else if (keyCode == keySoftRight) {
                        if(!levelStarted)
                            showMainMenu(false);
                        else
                            showSettings(false);                    
                    }
                }
            }

            else if (screenState == screenBuy) {
                if(keyCode == keyFire || keyCode == keySoftLeft){
                    new SmsSender(this);
                }
                else if(keyCode == keySoftRight || keyCode == keyNum5){
                    if(!levelStarted)
                        showMainMenu(false);
                    else
                        showSettings(false);
                }
                else if(keyCode == keyLeft || keyCode == keyNum4){
                    if (buyPage > 0)
                    {
                        --buyPage;
                        repaint();
                    }
                }
                else if(keyCode == keyRight || keyCode == keyNum6){
                    if (buyPage < buyPageCount -1)
                    {
                        ++buyPage;
                        repaint();
                    }
                }

            } 
            else if (screenState == screenResult) {
                // A successful purchase switches the menus from the Trial lists to the shorter
                // Full ones, so the cursor is reset to 0. A cursor left on the last Trial entry
                // would have no item in the new list.
                if(keyCode == keyFire || keyCode == keySoftLeft || keyCode == keySoftRight || keyCode == keyNum5){
                    if(!levelStarted)
                        showMainMenu(purchased);
                    else
                        showSettings(purchased);
                }
            }
            
        }
        catch (Exception e) {
            System.out.println("keyPressed error!");
            e.printStackTrace();
        }

    }
    
    /** called when the key is released 
     *
     * @param keyCode
     */
    public void keyReleased(int keyCode) {

        // Releasing a direction key in the game clears its held flag so scrolling stops; other
        // screens ignore key releases.
        if(screenState == screenGame && !levelFinished){
            if(keyCode == keyLeft || keyCode == keyNum4)
                leftKeyAccepted = false;
            else if(keyCode == keyRight || keyCode == keyNum6)
                rightKeyAccepted = false;
            else if(keyCode == keyUp || keyCode == keyNum2)
                upKeyAccepted = false;
            else if(keyCode == keyDown || keyCode == keyNum8)
                downKeyAccepted = false;
        }
    }
    
    // scrolls the view in observation mode
    public void updateViews(){
        
        // Moves the scroll position two tiles per frame in the held direction, clamped between 0
        // and the camera maximum. When several flags are set, left wins, then right, up and down.
        // Example: with left held, scrollX 3 goes to 1 and then to 0.
        if(levelFinished || !observationMode)
            return;
        
        if(leftKeyAccepted) {
            if(scrollX >= 2)
                scrollX -= 2;
            else
                scrollX = 0;
        }
        else if(rightKeyAccepted) {
            if(scrollX <= maxCameraX - 2)
                scrollX += 2;
            else
                scrollX = maxCameraX;
        }
        else if(upKeyAccepted) {
            if(scrollY >= 2)
                scrollY -= 2;
            else
                scrollY = 0;
        }
        else if(downKeyAccepted){
            if(scrollY <= maxCameraY - 2)
                scrollY += 2;
            else
                scrollY = maxCameraY;
        }
    }

    /*
     * Put all drawing operations here
     */
    public void paint(Graphics g) {
        
        // Each frame first clears the whole screen to black, then sets the amber text colour and
        // small font that the screens below share.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        
        g.setColor(235,172,0);
        g.setFont(font);
        
        if (screenState == screenSplash) {
                        
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // The logo is centred on a white background; this state is entered only when a logo
            // was loaded.
            g.drawImage(logoImage, screenWidth / 2 - logoImage.getWidth() / 2, 
                    screenHeight / 2 - logoImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            
        } else if (screenState == screenTitle) {
            
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(titleImage, screenWidth / 2 - titleImage.getWidth() / 2, 
                    topOffset + menuHeight / 2 - 40, anchor);
            
        } else if (screenState == screenMainMenu) {
          
            if(running)
                drawMenuList(g, menuImage, musicOn ? menuItemsFull : menuItemsTrial, fontHeight + 3, menuCursor);
            
        } else if (screenState == screenSettings) {
            
            if(running)
                drawMenuList(g, menuImage, musicOn ? settingsItemsFull : settingsItemsTrial, fontHeight + 3, settingsCursor);
            
        } else if (screenState == screenHelp) {

            drawHelpPage(g);

        } else if (screenState == screenCredits) {

            // Five credit lines are stacked fontHeight + 3 apart, with the middle one at
            // screenHeight / 2 - 5.
            g.drawString("制作：", screenWidth / 2 - 5 * fontWidth, screenHeight / 2 - 5 - 2 * (fontHeight + 3), Graphics.TOP | Graphics.LEFT);
            g.drawString("示例开发团队", screenWidth / 2 - 5 * fontWidth, screenHeight / 2 - 5 - (fontHeight + 3), Graphics.TOP | Graphics.LEFT);
            g.drawString("运营商：", screenWidth / 2 - 5 * fontWidth, screenHeight / 2 - 5, Graphics.TOP | Graphics.LEFT);
            g.drawString(sponsorName, screenWidth / 2 - 5 * fontWidth, screenHeight / 2 - 5 + (fontHeight + 3), Graphics.TOP | Graphics.LEFT);
            g.drawString(sponsorWeb, screenWidth / 2 - 5 * fontWidth, screenHeight / 2 - 5 + 2 * (fontHeight + 3), Graphics.TOP | Graphics.LEFT);
        
        } else if (screenState == screenSpeed) {

            // The bar spans 100 px centred on the screen, and the marker's left edge moves
            // (speedTemp - 20) / 2 px along it. A value of 20 puts the marker at the start and 200
            // puts it 90 px in. Low values sit under the fast label on the left because they
            // shorten the sleep in run.
            g.drawLine(screenWidth / 2 - 50, screenHeight / 3, screenWidth / 2 + 49, screenHeight / 3);
            g.fillRect(screenWidth / 2 - 50 + (speedTemp - 20)/2, screenHeight / 3 - 5, 10, 10);
            g.drawString("游戏速度", screenWidth / 2 - 2 * fontWidth, screenHeight / 3 + 10, Graphics.TOP | Graphics.LEFT);
            
            // On 128 px wide screens the labels sit above the bar and closer to the centre so they
            // fit.
            if(screenWidth == 128){
                g.drawString("快", screenWidth / 2 - 40 - 7 * 2,
                        screenHeight / 3 - 20, Graphics.TOP | Graphics.LEFT);
                g.drawString("慢", screenWidth / 2 + 40,
                        screenHeight / 3 - 20, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                g.drawString("快", screenWidth / 2 - 56 - 7 * 2,
                        screenHeight / 3 - 8, Graphics.TOP | Graphics.LEFT);
                g.drawString("慢", screenWidth / 2 + 56,
                        screenHeight / 3 - 8, Graphics.TOP | Graphics.LEFT);
            }
            
            g.drawString("确定", 5, screenHeight - 5 - fontHeight, Graphics.TOP | Graphics.LEFT);
            g.drawString("取消", screenWidth - 5 - 2 * fontWidth,
                    screenHeight - 5 - fontHeight, Graphics.TOP | Graphics.LEFT);
        } else if (screenState == screenLevelSelect) {
            
            int spacing = 0;
            // Row spacing grows with the screen height; above 320 px it stays 0.
            if(screenHeight<= 170)
                spacing = 15;
            else if(screenHeight<= 220)
                spacing = 20;
            else if(screenHeight<= 320)
                spacing = 25;
            
            for(int index = 0; index < levelTable.length; index ++){
                // Chapter index is drawn (index - 3) spacings from the middle, so chapter 3 is
                // centred. The arrow below is placed with the same formula for the selected
                // chapter.
                g.drawString(levelTable[index][0], screenWidth / 2 - 2 * fontWidth,
                        topOffset + menuHeight / 2 - 10 + (index - 3) * spacing,
                        Graphics.TOP | Graphics.LEFT);
            }
            g.drawImage(rightArrowImage, menuWidth / 2 - 44, topOffset + menuHeight / 2 - 10 + (levelSelection - 3) * spacing + 4, anchor);
            
        } else if (screenState == screenLevelList) {

            g.setColor(0xFFFFFF);
            g.drawImage(leftArrowImage, menuWidth / 4 - 5, screenHeight / 2 - 30 + 5,
                    Graphics.TOP | Graphics.LEFT);
            g.drawImage(rightArrowImage, 
                    menuWidth * 3 / 4, screenHeight / 2 - 30 + 5,
                    Graphics.TOP | Graphics.LEFT);
            // Two 5 by 9 px corners of the arrow images are drawn above and below the level
            // number.
            drawImageArea(g, rightArrowImage, 0, 0, 5, 9, menuWidth/2 - 5,
                    screenHeight/2 - 30 -12, 'E');

            drawImageArea(g, leftArrowImage, 0, 0, 5, 9, menuWidth/2 - 5,
                    screenHeight/2 - 30 + 25, 'E');

            g.drawString("第 " + (levelIndex+1) + " 局", menuWidth / 2 - 2 * fontWidth,
                    screenHeight / 2 - 30, Graphics.TOP | Graphics.LEFT);
            // With musicOn the total is the file's level count; otherwise it is levelCount from
            // levelOrder.
            g.drawString("共 " + (musicOn ? levelData.size() : levelCount) + " 局", menuWidth / 2 - 2 * fontWidth,
                    screenHeight / 2 + 10, Graphics.TOP | Graphics.LEFT);
      
        } else if (screenState == screenGame) {
                    
            // The mouse's two animation frames alternate on every paint, so the flicker rate
            // follows gameSpeed.
            if(!levelFinished){
                
                // animate the mouse
                if (mouse.frame == 0)
                    mouse.frame = 1;
                else if (mouse.frame == 1)
                    mouse.frame = 0;
            }

            //control display every frame here

            if(!levelFinished && observationMode)
                updateViews();
            
            // The camera must be updated before any drawing, since drawCell uses viewX and viewY.
            // countSolved refreshes the box count for the HUD.
            updateCamera();
            countSolved();

            // The map is drawn first, then the boxes, then the mouse, so later layers cover
            // earlier ones.
            drawMap(g);
            drawBoxes(g);

            mouse.paint(g);
            
            // Numbers are drawn from the digit strip: undo steps at top right, solved and total
            // boxes at bottom left, and rows and columns at bottom right.
            if(!hideHUD){
                
                //显示步数
                drawNumber(g, undoMouse.size(), screenWidth - 20, 5, 'L');

                //显示箱子总数
                drawNumber(g, boxNumber, 30, screenHeight - 15, 'R');
                // Digits fill x 0 to 79 of the strip. The glyph at x 88 separates the two box
                // counts, and the one at x 80 below separates rows from columns.
                drawImageArea(g, numberImage, 88, 0, 8, 8, 31, screenHeight - 15, 'A');

                //显示推好的箱子数
                drawNumber(g, solved, 40, screenHeight - 15, 'L');

                //显示地图行数
                drawNumber(g, row, screenWidth - 40, screenHeight - 15, 'R');
                drawImageArea(g, numberImage, 80, 0, 8, 8, screenWidth - 39, 
                        screenHeight - 15, 'A');

                //显示地图列数
                drawNumber(g, col, screenWidth - 30, screenHeight - 15, 'L');
                            
            }
            
            if(observationMode){
                g.drawImage(starImage, 10, 5, anchor);
            }
        
        }else if (screenState == screenBuy) {

            paintBuy(g);

        } else if (screenState == screenSending) {

            // On 128 px high screens the message starts near the top, at y 8.
            drawWrapped(g, "正在发送购买短信，请稍等...", textX, screenHeight == 128? 8:textY);
        
        } else if (screenState == screenResult) {

            drawWrapped(g, purchased ? "成功购买，您可以玩900局" : "未能成功购买，您只能玩30局", textX, screenHeight == 128? 8:textY);
            g.drawString("返回", screenWidth- 5 - 2* fontWidth, screenHeight -5 -fontHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    /**
     * Draws each listed frame of the menu strip (frame height 12), centred horizontally. Item 2
     * sits at menuHeight / 2 - 10 and the others lie distance px above or below it. The arrow to
     * the left of the strip marks current.
     */
    public void drawMenuList(Graphics g, Image menu, int[] listItems, int distance, int current){
        int num = listItems.length;
        int menuSlotWidth = menu.getWidth();
        for (int i = 0; i < num; i++)
            drawFrame(g, menu, listItems[i], menuSlotWidth, 12,
                    menuWidth / 2 - menuSlotWidth / 2, topOffset + menuHeight / 2 - 10 + (i - 2) * distance);

        g.drawImage(rightArrowImage, (menuWidth / 2 - menuSlotWidth / 2) - 20, topOffset + menuHeight / 2 - 10 +
                (current - 2)* distance + 4, anchor);
    }
    
    /**
     * Draws the tile image for one cell, shifted left and up by the view offset in tiles. Cells
     * with code -1 draw nothing, leaving the black background.
     */
    public void drawCell(Graphics g, int x, int y) {
        
        if(map[y][x] == 0 )
            g.drawImage(wallImage, tileSize * x - viewX * tileWidth, tileSize * y 
                    - viewY * tileHeight, anchor);
        else if(map[y][x] == 1)
            g.drawImage(groundImage, tileSize * x - viewX * tileWidth, tileSize * y 
                    - viewY * tileHeight, anchor);
        else if(map[y][x] == 2)
            g.drawImage(holeImage, tileSize * x - viewX * tileWidth, tileSize * y 
                    - viewY * tileHeight, anchor);
    }
    
    public void drawMap(Graphics g) {

        // The sizes are taken from the map itself on every frame.
        mapCol = map[0].length;
        mapRow = map.length;

        for (int y = 0; y < mapRow; y++) {
            for (int x = 0; x < mapCol; x++) {
                drawCell(g, x, y);
            }
        }
    }
    
    public void drawBoxes(Graphics g) {
        for (int m = 0; m < boxNumber; m++) {
            boxes[m].paint(g);
        }
    }

    /**
     * Draws the width by height rectangle of image at (areaX, areaY) onto (dX, dY). The clip is
     * narrowed to the destination, and the whole image is drawn offset so the wanted part falls
     * inside it. 'A' draws the image as is, 'B' mirrored, 'C' flipped vertically and 'D' rotated
     * 180 degrees through DirectGraphics; any other letter draws nothing.
     */
    public void drawImageArea(Graphics g, Image image, int areaX, int areaY, int width, int height,
            int dX, int dY, char orientation) {

        try {
            
            savedClipX = g.getClipX();
            savedClipY = g.getClipY();
            savedClipW = g.getClipWidth();
            savedClipH = g.getClipHeight();
            
            // setClip replaces the clip rather than intersecting it, which is why the previous
            // clip is saved above and put back after drawing.
            g.setClip(dX, dY, width, height);
            
            // A zero width or height leaves nothing to draw.
            if(g.getClipWidth() > 0 && g.getClipHeight() > 0) {
                // 'B' shifts by the mirrored column: in a 40 px image, area x 8 with width 8 lies
                // 40 - 8 - 8 = 24 px from the left once flipped.
                if (orientation == 'A') 
                    g.drawImage(image, dX - areaX, dY - areaY, anchor);
                else if (orientation == 'B') {
                    
                    // flipped horizontally
                    DirectUtils.getDirectGraphics(g).drawImage(image, dX - (image.getWidth() 
                            - areaX - width), dY - areaY, anchor, DirectGraphics.FLIP_HORIZONTAL);
                    
                } else if (orientation == 'C') {
                    
                    // flipped vertically
                    DirectUtils.getDirectGraphics(g).drawImage(image, dX - areaX, dY - (image.getHeight() 
                            - areaY - height), anchor, DirectGraphics.FLIP_VERTICAL);
                    
                } else if (orientation == 'D') {

                    DirectUtils.getDirectGraphics(g).drawImage(image, dX - (image.getWidth() - areaX
                            - width), dY - areaY, anchor, DirectGraphics.ROTATE_180);
                
                }
            }
            
            g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
            }
        catch (Exception e) {
            System.out.println("drawImageArea error! x0:" + dX + " y0:" + dY 
                    + " x:" + areaX + " y:"
                    + areaY + " w:" 
                    + width + " h:" + height);
            e.printStackTrace();
        }
    }

    /**
     * Frames are stacked vertically, so frame n starts at y n * frameHeight: frame 7 of the 12 px
     * menu strip starts at y 84.
     */
    public void drawFrame(Graphics g, Image image, int frame, int frameWidth, int frameHeight, 
            int x, int y) {
        
        drawImageArea(g, image, 0, frame * frameHeight, frameWidth, frameHeight, x, y, 'A');
    }
    
    /**
     * Draws number in 8 by 8 digit cells, where digit k sits at x k * 8 in numberImage. 'L' starts
     * at x and 'R' ends at x: 27 drawn at x 30 puts its digits at 14 and 22.
     */
    public void drawNumber(Graphics g, int number, int x, int y, char alignment) {

        String temp = String.valueOf(number);
        int len = temp.length();
        for (int i = 0; i < len; i++) {
                
            String numString = temp.substring(i, i + 1);
            int k = Integer.parseInt(numString);
            
            if(alignment == 'L')
                drawImageArea(g, numberImage, k * 8, 0, 8, 8, x + (i * 8), y, 'A');
            else if(alignment == 'R')
                drawImageArea(g, numberImage, k * 8, 0, 8, 8, x - (len * 8) + (i * 8), y, 'A');        
        }
    }

    /*
     * The main game loop
     */
    public void run() {
        
        // While the canvas is shown, each pass repaints and waits for the paint to finish; every
        // pass then sleeps gameSpeed ms. An exception anywhere ends the loop for good.
        try{
            
            while (running) {
            
                if (isShown)
                {
                    // The splash is shown for two seconds, then the title replaces it.
                    if (screenState == screenSplash) {
                        repaint();
                        serviceRepaints();
                        sleep(2000);
                        showTitle();
                    }
                    else {
                        repaint();
                        serviceRepaints();
                        // two seconds after a level is finished, go on to the next one
                        if(screenState == screenGame && levelFinished &&
                            (System.currentTimeMillis() - timeStamp >= 2000L))
                        {
                            // To advance, the finished boxes are marked and the next index is
                            // loaded; after the last level, the chapter list reopens instead.
                            resetBoxes();
                            levelIndex ++;
                            if(levelIndex == levelCount)
                                showLevelSelect();
                            else
                                startLevel();
                        }
                    }
                }

                sleep(gameSpeed); //some time lag before the next loop

            }
        }
        catch (Exception e) {
            System.out.println("run error!");
            e.printStackTrace();
        }
    }
    
    /**
     * An interrupted sleep is printed and simply ends early.
     */
    public void sleep(int ms) {
        
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //for view scroll calculation
    public void computeCameraLimits()
    {
        // Largest camera offsets in whole tiles, rounded down: a 260 px map on a 176 px screen
        // gives (260 - 176) / 20 = 4.
        maxCameraX = (mapWidth - menuWidth) /tileWidth; minCameraX =0;
        maxCameraY = (mapHeight - menuHeight)/tileHeight; minCameraY =0;
    }
    
    /**
     * Outside observation mode, the camera follows the mouse in whole tiles. It moves only when
     * the mouse comes within marginX or marginY of an edge, and it is clamped to the limits. The
     * scroll position is synced so that observation mode starts from the current view. In
     * observation mode the view copies the scroll position while camX and camY keep the follow
     * position, so leaving observation mode returns to that position.
     */
    public void updateCamera(){

        int target;
        
        if(!observationMode) {

            // Example with marginX 70 on a 176 px screen and viewX 0: this fires once the mouse's
            // far edge plus 70 passes 176 px.
            if((tileSize * mouse.xcoord + mouse.cellHeight + marginX) > (menuWidth + (viewX * tileWidth))){
                // target is the tile offset that brings the mouse's far side plus the margin back
                // inside the view, capped at maxCameraX.
                target = (tileSize * mouse.xcoord + mouse.cellHeight + marginX - menuWidth)/tileWidth;
                camX = Math.min(target, maxCameraX);
            }
            else if((tileSize * mouse.xcoord - marginX) < (viewX * tileWidth))
            {
                // The opposite edge: the offset that puts the mouse marginX px from the left,
                // floored at 0.
                target = (tileSize * mouse.xcoord  - marginX)/tileWidth;
                camX = Math.max(target, minCameraX);
            } 

            if((tileSize * mouse.ycoord + mouse.cellWidth + marginY) > (menuHeight + (viewY * tileHeight))){
                target = (tileSize * mouse.ycoord + mouse.cellWidth + marginY - menuHeight)/tileHeight;
                camY = Math.min(target, maxCameraY);
            }
            else if((tileSize * mouse.ycoord  - marginY) < (viewY * tileHeight))
            {
                target = (tileSize * mouse.ycoord  - marginY)/tileHeight;
                camY = Math.max(target, minCameraY);
            } 
            
            scrollX = camX;
            scrollY = camY;

            viewX = camX;
            viewY = camY;
        }

        else
        {
            viewX = scrollX;
            viewY = scrollY;
        }
    }
    
    /**
     * Wraps by character count, not by measured width: each line is cut into pieces of
     * charsPerLine characters, and the last piece holds the remainder. It appends to helpWrapped
     * and buyWrapped without clearing them, so a second call would duplicate the text.
     */
    public void wrapTexts() {
        textX = 8;
        textY = 30;
        usableWidth = screenWidth - 16; //this really depends on the text allignment chosed 
        usableHeight = screenHeight - 50; // this is space for the title and the page arrows
        // Example: a 176 px screen leaves 160 px, which with a 12 px glyph gives 13 characters per
        // line.
        charsPerLine = usableWidth / fontWidth; // never go off screen 
        linesPerPage = usableHeight / (fontHeight + lineGap);

        //wrap help instructions
        int lineCount = helpLines.length;
        for (int i = 0; i < lineCount; i++) {
            int j;
            for (j = 0; j < helpLines[i].length() / charsPerLine; j++) {
                helpWrapped.addElement(helpLines[i].substring(j * charsPerLine, (j + 1) * charsPerLine));
            }
            if (helpLines[i].length() % charsPerLine != 0) {
                helpWrapped.addElement(helpLines[i].substring(j * charsPerLine, helpLines[i].length()));
            }
        }
        // The page count is the ceiling of lines / linesPerPage: 40 lines at 9 per page give 5
        // pages.
        if(helpWrapped.size() % linesPerPage == 0)
            helpPageCount = helpWrapped.size() / linesPerPage;
        else
            helpPageCount = helpWrapped.size() / linesPerPage +1;

        //wrap buy instructions in the same way
        lineCount = buyLines.length;
        for (int i = 0; i < lineCount; i++) {
            int j;
            for (j = 0; j < buyLines[i].length() / charsPerLine; j++) {
                buyWrapped.addElement(buyLines[i].substring(j * charsPerLine, (j + 1) * charsPerLine));
            }
            if (buyLines[i].length() % charsPerLine != 0) {
                buyWrapped.addElement(buyLines[i].substring(j * charsPerLine, buyLines[i].length()));
            }
        }
        if(buyWrapped.size() % linesPerPage==0)
            buyPageCount = buyWrapped.size() / linesPerPage;
        else
            buyPageCount = buyWrapped.size() / linesPerPage + 1;
        
    }
    
    public void drawHelpPage(Graphics g) {
        
        g.drawString("游戏帮助", screenWidth / 2 - 2 * fontWidth, 5, Graphics.TOP | Graphics.LEFT);

        int lines = helpWrapped.size();
        // Page helpPage shows the wrapped lines from helpPage * linesPerPage up to, but not
        // including, the next page's start or the end of the text.
        int lastLine = Math.min((helpPage + 1) * linesPerPage, lines);

        for (int i = helpPage * linesPerPage; i < lastLine; i++) {
            drawText(g, (String) helpWrapped.elementAt(i), textX, textY + (i - helpPage * linesPerPage) * (fontHeight + lineGap));
        }

        // The indicator prints the page count first and the current page second, as in 5 - 1.
        g.drawString(helpPageCount + "  -  " + (helpPage + 1), screenWidth / 2 - fontWidth, screenHeight - 5 - fontHeight, Graphics.TOP | Graphics.LEFT);
    
        //draw the page arrows
        g.drawImage(leftArrowImage, screenWidth / 2 - fontWidth - 20, screenHeight - fontHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightArrowImage, screenWidth / 2 + fontWidth + 15, screenHeight - fontHeight, Graphics.TOP | Graphics.LEFT);      
    }
        
    /**
     * Uses the same paging as drawHelpPage, over buyWrapped, and adds the two soft-key labels in
     * the bottom corners.
     */
    public void paintBuy(Graphics g) {
        
        g.drawString("购买帮助", screenWidth / 2 - 2 * fontWidth, 5, Graphics.TOP | Graphics.LEFT);
        
        int lines = buyWrapped.size();
        int i, endLine = Math.min((buyPage + 1) * linesPerPage, lines);

        for (i = buyPage * linesPerPage; i < endLine; i++) 
            drawText(g, (String) buyWrapped.elementAt(i), textX, textY + (i - buyPage * linesPerPage) * (fontHeight + lineGap));    

        g.drawString(buyPageCount + "  -  " + (buyPage + 1), screenWidth / 2 - fontWidth, 
                screenHeight - 5 - fontHeight, Graphics.TOP | Graphics.LEFT);

        // draw the page arrows
        g.drawImage(leftArrowImage, screenWidth / 2 - fontWidth - 20, 
                screenHeight - fontHeight, Graphics.TOP | Graphics.LEFT);
        
        g.drawImage(rightArrowImage, screenWidth / 2 + fontWidth + 15, 
                screenHeight - fontHeight, Graphics.TOP | Graphics.LEFT);

        // buttons
        g.drawString("购买", 5, screenHeight - 5 - fontHeight, Graphics.TOP | Graphics.LEFT);
        g.drawString("返回", screenWidth - 5 - 2 * fontWidth, screenHeight - 5 - fontHeight, Graphics.TOP | Graphics.LEFT);
    }

    //在指定位置开始画指定长度的字符
    public void drawText(Graphics g, String str, int x, int y)
    {
        // Places each character at a fixed fontWidth pitch instead of calling drawString, which
        // matches the character-count wrapping.
        int len = str.length();
        for (int i = 0; i < len; i++) 
            g.drawChar(str.charAt(i), x + (i * fontWidth), y, anchor);
    }
    
    /**
     * Draws str wrapped the way wrapTexts would and returns the number of lines drawn: a string of
     * 20 characters at 13 per line draws 2.
     */
    public int drawWrapped(Graphics g, String str, int x, int y){
        int lineCount = 0;
        int j;
        for (j = 0; j < str.length() / charsPerLine; j++) {
            drawText(g, str.substring(j * charsPerLine, (j + 1) * charsPerLine), x, y + j * (fontHeight + lineGap));
            lineCount++;
        }

        //last line
        if (str.length() % charsPerLine != 0) {
            drawText(g, str.substring(j * charsPerLine, str.length()), x, y + j * (fontHeight + lineGap));
            lineCount++;
        }

        return lineCount;
    }

    /**
     * the canvas left the screen: the game loop stops repainting
     */
    protected void hideNotify() {
        // run keeps looping and sleeping while the canvas is hidden, so showing it again resumes
        // repainting.
        isShown = false;
    }

    /**
     * the canvas is on the screen again: the game loop repaints
     */
    protected void showNotify() {
        isShown = true;
    }
}
