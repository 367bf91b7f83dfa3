/*
 * Runs a falling-block puzzle on a 12-row by 9-column grid. Each paint call can move the active
 * four-square piece down. When the piece can no longer fall it is locked into the grid, full rows
 * are cleared and scored, and the next piece is spawned. The active piece is held as four pixel
 * positions in blocks, and the grid as cells, where an enabled flag of true means empty. During
 * play the piece is stamped into cells before every redraw and erased before each move, so
 * collision checks must skip the piece's own squares. Key presses either move or rotate the piece
 * at once, or set flags that the next updateFrame applies. The constructor must run before
 * startGame; the game ends with a ring-fill animation and a banner.
 */
package unnamed;

import com.drareto.core.CoreMidlet;
import com.drareto.core.CrazyApplesMidlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pixel and grid positions are linked by row = (boardBottom - y) / cellSize - 1 and col =
 * (boardRight - x) / cellSize - 1. Row 0 is therefore the bottom row and column 0 the rightmost
 * one. The constructor stores the new object in the static instance field.
 */
public final class GameScreen {

    /**
     * Tiles for the seven cell values; drawCells picks one by value 1 to 7, and the orange tile's
     * height also fixes cellSize for the whole board.
     */
    public Image            indigoTile;
    public Image            purpleTile;
    /**
     * The only image the next-piece preview draws, whatever the shape. Its height sets
     * previewCellSize, and on the two wider screen bands its width is subtracted from previewX.
     */
    public Image            nextTile;
    public Image            greenTile;
    public Image            violetTile;
    public Image            redTile;
    public Image            orangeTile;
    public Image            blueTile;
    public Image            gameOverImage;
    public Image            boardImage;
    public Image            headerImage;
    public Image            congratsImage;

    /**
     * Off-screen image that each frame is composed into before one drawImage copies it to the
     * screen; updateFrame creates it on the frame where midlet.cFirstTime is set.
     */
    public Image            backBuffer;
    public int              rowCount     = 12;
    public int              columnCount  = 9;
    /**
     * Sound requests queued by the key handler and settleLanding; the end of updateFrame plays
     * them and clears each flag it handles.
     */
    private boolean         rotateSoundPending = false;
    private boolean         dropSoundPending   = false;
    private boolean         lineSoundPending   = false;
    private boolean         tetrisSoundPending = false;
    public CrazyApplesMidlet midlet;
    public Graphics         bufferGraphics;
    /**
     * Created by startGame and cancelled by updateFrame once the game-over animation has finished.
     */
    private Timer           gameTimer;
    private TimerTask       gameTask;

    /**
     * Sized from rowCount and columnCount, which works because instance field initializers run in
     * textual order and those two appear earlier. Indexed [row][col]; enabled false marks a filled
     * cell, whose value 1 to 7 chooses the tile.
     */
    public FontOptions[][]  cells        = new FontOptions[rowCount][columnCount];

    /**
     * Top-left pixel corners of the active piece's four squares. blocks[0] is the pivot that every
     * rotation leaves in place.
     */
    public Point[]          blocks          = new Point[4];
    
    /**
     * Game-over animation state: introRow is the next ring to fill, introDone is set on the frame
     * after ring 4, and showGameOverBanner makes drawCells overlay the end banner.
     */
    public boolean          introDone;
    public boolean          showGameOverBanner;
    public int              introRow;
    
    /**
     * Pixel origin and square size of the next-piece preview, chosen from the screen width in the
     * constructor.
     */
    public int              previewX      = 0;
    public int              previewY      = 0;
    public int              previewCellSize = 0;
    public int              boardImageWidth;
    public int              boardImageHeight;
  
    /**
     * Recreated with four new Points on every drawNextPreview call.
     */
    public Point[]          previewBlocks   = new Point[4];

    public int              cellSize        = 0;
    /**
     * Shape of the active piece, 1 to 7. setBlockCells writes it into every cell the piece covers,
     * so it also decides the tile drawn for those cells after landing.
     */
    public static int       currentShape;
    public int              nextShape;
    /**
     * Rotation state of the active piece. spawnShape sets the state whose layout it builds, and
     * the rotate and canRotate methods branch on it.
     */
    public int              shapeRotation;

    /**
     * While true, every movement, drop, rotate, about, sound and language key is ignored.
     */
    public boolean          inputLocked;
    /**
     * Set by stepDown when the piece cannot fall. updateFrame then settles the landing and spawns
     * the next piece unless the game has ended.
     */
    public boolean          pieceLanded;
    /**
     * Set when a piece lands with a square in the top row or above, or when the level passes 10.
     * It switches updateFrame to the ring animation and disables the play keys.
     */
    public boolean          gameOver        = false;
    /**
     * Set once the ring animation is done; it makes the end of updateFrame play the game-over
     * sound and pause for two seconds.
     */
    public boolean          gameOverPending;
    public boolean          gameWon         = false;

    /**
     * linesCleared counts rows removed by one landing; totalLines accumulates them and drives the
     * level.
     */
    public int              linesCleared;
    public int              totalLines;
    public int              score;
    public int              level;

    public static boolean musicEnabled;
    public static GameScreen instance;

  

    /**
     * Loads the images and derives the board rectangle and preview position from the screen and
     * image sizes. It then empties the grid and chooses the first preview shape; no piece exists
     * until startGame spawns one.
     */
    public GameScreen() {
        instance = this;
        midlet   = (CrazyApplesMidlet) CoreMidlet.midlet;
        gameOverPending = false;

        loadImages();
        // All board, piece and collision arithmetic uses this one square size, taken from the
        // orange tile.
        cellSize    = orangeTile.getHeight();

        // boardLeft centres the board image plus one pixel, and boardTop lies one cell below the
        // image's top edge. boardRight is columnCount + 1 cells further right, so boardLeft sits
        // one cell left of column 8. Example: boardLeft 10 and cellSize 12 give boardRight 130,
        // and boardBottom is boardTop + 144.
        boardLeft   = SoftKeyLabels.width / 2 - boardImage.getWidth() / 2 + 1;
        boardTop    = (SoftKeyLabels.height - boardImage.getHeight()) / 2 + cellSize;
        boardRight  = boardLeft + cellSize * (columnCount + 1);
        boardBottom = boardTop  + cellSize * rowCount;
        inputLocked = false;

        boardImageHeight = boardImage.getHeight();
        boardImageWidth = boardImage.getWidth();

        // The three width bands cover every width, so previewX and previewY are always assigned.
        // Only the narrowest band does not subtract nextTile's width.
        if (SoftKeyLabels.width <= 128) {
            previewX  = SoftKeyLabels.halfWidth - boardImageWidth / 2
                      + 100;
            previewY  = SoftKeyLabels.halfHeight - boardImageHeight / 2
                      + 17 + 2;
        } else if (SoftKeyLabels.width > 128 && SoftKeyLabels.width <= 176) {
            previewX  = SoftKeyLabels.halfWidth - boardImageWidth / 2
                      + 140 - nextTile.getWidth();
            previewY  = SoftKeyLabels.halfHeight - boardImageHeight / 2
                      + 20 + 2;
        } else if (SoftKeyLabels.width > 176) {
            previewX  = SoftKeyLabels.halfWidth - boardImageWidth / 2
                      + 182 - nextTile.getWidth();
            previewY  = SoftKeyLabels.halfHeight - boardImageHeight / 2
                      + 39 + 2;
        }

        previewCellSize = nextTile.getHeight();

        introDone          = false;
        showGameOverBanner = false;
        introRow           = 0;

        linesCleared  = 0;
        totalLines    = 0;
        level         = 1;
        score         = 0;

        // Every cell starts empty, with enabled true and value 0. Drawing and all collision checks
        // read these objects, so they must exist before the first frame.
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                cells[row][col] = new FontOptions();
                cells[row][col].enabled = true;
                cells[row][col].value  = 0;
            }
        }

        for (int k = 0; k < 4; k++) {
            blocks[k]         = new Point();
        }

        // Only the preview shape is picked here; startGame promotes it to currentShape.
        nextShape    = randomShape();
        // Drop interval in milliseconds: level 1 gives 1000, and each further level takes 100 off.
        midlet.iSpeed = 1000 - (level - 1) * 100;
        pieceLanded  = false;
    }

    /**
     * All images load inside one try, so the first failure is printed and every image after it
     * stays null. A language of "EN" selects the English board, banner, header and congratulations
     * images; any other value selects the _hin set.
     */
    private void loadImages() {
        try {
            indigoTile = SoftKeyLabels.loadImage("/Indigo_LO.png");
            orangeTile = SoftKeyLabels.loadImage("/Orange_LO.png");
            violetTile = SoftKeyLabels.loadImage("/Voilet_LO.png");
            greenTile  = SoftKeyLabels.loadImage("/Green_LO.png");
            purpleTile = SoftKeyLabels.loadImage("/Purple_LO.png");
            redTile    = SoftKeyLabels.loadImage("/Red_LO.png");
            blueTile   = SoftKeyLabels.loadImage("/Blue_LO.png");
            nextTile   = SoftKeyLabels.loadImage("/Green_Next.png");

            if (CoreMidlet.SEL_LANGUAGE.equals("EN")) {
                boardImage    = SoftKeyLabels.loadImage("/game_board.png");
                gameOverImage  = SoftKeyLabels.loadImage("/game_over.png");
                headerImage    = SoftKeyLabels.loadImage("/Header_EngText.PNG");
                congratsImage  = SoftKeyLabels.loadImage("/cngrats_en.png");
            } else {
                boardImage    = SoftKeyLabels.loadImage("/game_board_hin.png");
                gameOverImage  = SoftKeyLabels.loadImage("/game_over_hin.png");
                headerImage    = SoftKeyLabels.loadImage("/Header_HINText.PNG");
                congratsImage  = SoftKeyLabels.loadImage("/cngrats_hin.png");
            }
        } catch (Exception ex) {
            System.out.println("Exception is in gameScreen>>" + ex);
        }
    }

    /**
     * Advances the game one frame and composes it in the back buffer. During play it applies a
     * pending hard drop or a timed step, stamps the piece, redraws background, board and cells,
     * and settles a landing. After game over it runs the ring animation instead. It then draws the
     * score panel, copies the buffer to gc and plays queued sounds.
     */
    private void updateFrame(Graphics gc) {

        // The buffer exists only after a frame with cFirstTime set, and the flag is cleared after
        // the first copy, so bufferGraphics is null until then.
        if (midlet.cFirstTime) {
            backBuffer     = Image.createImage(SoftKeyLabels.width, SoftKeyLabels.height);
            bufferGraphics = backBuffer.getGraphics();
        }

        if (gameOver) {
            SoftKeyLabels.leftLabel = "Home";
            // With nine columns half is 4, so one ring per frame is filled for rings 0 to 4. When
            // introRow reaches 5, introDone is set; on the following frame the timer is cancelled.
            int half = (columnCount - 1) / 2;

            if (!introDone) {
                if (introRow != half + 1) {
                    fillBorderRing(introRow);
                    introRow++;
                } else {
                    introRow  = rowCount - 1;
                    introDone = true;
                }
                // Nothing is cleared during the animation, so each frame's filled rings are drawn
                // over the last buffered board.
                drawCells(bufferGraphics);
            } else {
                drawCells(bufferGraphics);
                // Cancelling the timer stops further scheduled ticks. gameOverPending makes the
                // end of this call play the game-over sound and pause.
                if (gameTimer != null) gameTimer.cancel();
                gameOverPending = true;
            }
        } else {
            // Reset on every playing frame; the game-over sound at the end of updateFrame is
            // skipped only if this is set again after play has ended.
            MenuScreen.quitRequested = false;

            // Hard drop: the height bonus is scored from the piece's position before it falls,
            // then stepDown repeats until the piece lands, all within this one frame.
            if (fastDropPending) {
                addHeightBonus();
                while (!pieceLanded) {
                    stepDown();
                }
                System.gc();
                fastDropPending = false;

            } else if (midlet.GETTIMEMS() - midlet.iUpdateTimer >= midlet.iSpeed) {
                stepDown();
                midlet.iUpdateTimer = midlet.GETTIMEMS();
            }

            // Stamping here, after any move and before settleLanding, is what puts a landed piece
            // into the grid so its rows can count as full.
            setBlockCells(false);

            // Filling the whole buffer erases the previous frame before the board image and cells
            // are drawn over it.
            bufferGraphics.setColor(173,102,6);
            bufferGraphics.fillRect(0, 0, SoftKeyLabels.width, SoftKeyLabels.height);

            if (boardImage != null) {
                bufferGraphics.drawImage(boardImage, SoftKeyLabels.halfWidth, SoftKeyLabels.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
            }

            drawCells(bufferGraphics);
            System.gc();
            // A new piece is spawned only if settling did not end the game. Resetting the timer
            // gives the new piece a full interval before its first step.
            if (pieceLanded) {
                settleLanding();
                if (!gameOver) {
                    pieceLanded  = false;
                    currentShape  = nextShape;
                    nextShape = randomShape();
                    spawnShape(currentShape);
                    midlet.iUpdateTimer = midlet.GETTIMEMS();
                }
            }
        }

        drawScoreboard(bufferGraphics);
        gc.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        midlet.cFirstTime = false;

        // The game-over sound takes priority. Otherwise at most one of the rotate, drop and line
        // sounds plays per frame, in that order, and a flag waiting behind a higher one stays set
        // for a later frame.
        if (gameOverPending) {
            try {
                // The two-second sleep blocks this call whether or not the sound plays. Once
                // isPlayedOnce is set after the first pause, later passes skip the sound but still
                // sleep.
                if (SoundPlayer.instance.enabled && !MenuScreen.quitRequested && !midlet.isPlayedOnce) {
                    SoundPlayer.instance.play((byte) 5);
                }
                Thread.sleep(2000);
            } catch (Exception ex) {
            }
            gameOverPending = false;
            midlet.isPlayedOnce = true;
        } else if (rotateSoundPending) {
            if (SoundPlayer.instance.enabled) {
                SoundPlayer.instance.play((byte) 1);
            }
            rotateSoundPending = false;
        } else if (dropSoundPending) {
            if (SoundPlayer.instance.enabled) {
                SoundPlayer.instance.play((byte) 2);
            }
            dropSoundPending = false;
        } else if (lineSoundPending) {
            if (SoundPlayer.instance.enabled) {
                SoundPlayer.instance.play((byte) 3);
            }
            lineSoundPending = false;
        }

        // The four-line sound is checked outside the chain, so it can play on the same frame as
        // another sound.
        if (tetrisSoundPending) {
            if (SoundPlayer.instance.enabled) {
                SoundPlayer.instance.play((byte) 4);
            }
            tetrisSoundPending = false;
        }
    }

    /**
     * Draws the game frame first. On screens taller than 128 pixels it then paints the header
     * gradient with the centred header image and the footer gradient directly onto g, over the
     * copied buffer. On shorter screens it blanks both soft-key labels and draws neither.
     */
    public final void paint(Graphics g) {
        updateFrame(g);

        if (SoftKeyLabels.height <= 128) {
            SoftKeyLabels.leftLabel   = "";
            SoftKeyLabels.rightLabel  = "";
            return;
        }

        GradientUtil.fillGradient(g,0x985C09,0,0,SoftKeyLabels.width,  CoreMidlet.HEADER_HEIGHT);
        g.drawImage(headerImage,SoftKeyLabels.halfWidth,CoreMidlet.HEADER_HEIGHT/2,Graphics.HCENTER | Graphics.VCENTER);

        GradientUtil.fillGradient(g,0x985C09,0,SoftKeyLabels.height - CoreMidlet.FOOTER_HEIGHT,SoftKeyLabels.width,  CoreMidlet.FOOTER_HEIGHT);
    }

    /**
     * Relies on the constructor having chosen nextShape. It promotes that shape, picks a new
     * preview and spawns the piece above the grid. It then runs a new TickTask on a fresh Timer
     * with no initial delay and a 90 ms period.
     */
    public final void startGame() {
        pieceLanded  = false;
        currentShape  = nextShape;
        nextShape = randomShape();
        spawnShape(currentShape);
        midlet.iUpdateTimer = midlet.GETTIMEMS();
        gameTimer = new Timer();
        gameTask  = new TickTask(this, gameTimer);
        gameTimer.schedule(gameTask, 0, 90);
    }

    /**
     * Handles one key. Codes -7 and -6 change MenuScreen.state, or return to the menu once the
     * game is over. Play keys act only while input is unlocked and the game is running. Moves and
     * rotations change blocks at once and erase the old cells; the stamp and redraw wait for the
     * next updateFrame.
     */
    public final void onKeyPressed(int keyCode) {
        switch (keyCode) {
            
            case -7:
                MenuScreen.state = 120;
                break;
                
            case -6:
            	 if (!gameOver) {
                     
                     MenuScreen.state = 110;
                 } else {
                     MenuScreen.instance.returnToMenu();
                 }
                break;
            // Each direction is bound to a number key and to a negative device key code.
            case Canvas.KEY_NUM4: case -3:
                if (!inputLocked && !gameOver) moveLeft();
                break;
            case Canvas.KEY_NUM6: case -4:
                if (!inputLocked && !gameOver) moveRight();
                break;
            case -2: case Canvas.KEY_NUM8:
                if (!inputLocked && !gameOver) stepDown();
                break;
            case -1: case Canvas.KEY_NUM2:
                if (!inputLocked && !gameOver) {
                    // The turn and its sound happen only if canRotate accepts the new position.
                    if (canRotate()) {
                        rotateCurrent();
                        rotateSoundPending = true;
                    }
                }
                break;
            case Canvas.KEY_NUM0:
                if (!inputLocked && !gameOver) {
                    // The drop itself is deferred: the next updateFrame sees fastDropPending,
                    // scores the height bonus and drops the piece.
                    dropSoundPending = true;
                    fastDropPending  = true;
                }
                break;
            case Canvas.KEY_STAR:
                if (!inputLocked && !gameOver) {
                    // The menu screen is created on first use, with its language applied, before
                    // the about screen is shown.
                    if (MenuScreen.instance == null) {
                        MenuScreen.instance = new MenuScreen();
                    }
                    MenuScreen.instance.applyLanguage();
                    MenuScreen.instance.showAbout();
                }
                break;
            case Canvas.KEY_POUND: {
                if (!inputLocked && !gameOver) {
                    // When SoundPlayer.instance is null nothing is toggled, but the settings are
                    // still saved.
                    if (SoundPlayer.instance != null) {
                        if (SoundPlayer.instance.enabled) {
                            SoundPlayer.instance.setEnabled(false);
                        } else {
                            SoundPlayer.instance.setEnabled(true);
                        }
                    }
                    SettingsStore.instance.saveSettings();
                }
                break;
            }
            case Canvas.KEY_NUM9:
                if (!inputLocked && !gameOver) {
                    if (MenuScreen.instance == null) {
                        MenuScreen.instance = new MenuScreen();
                    }
                    MenuScreen.instance.applyLanguage();
                    MenuScreen.instance.showLanguageMenu();
                }
                break;
        }
    }

    /**
     * Lays out four preview squares for nextShape on a previewCellSize grid starting at (previewX,
     * previewY) and draws each with nextTile. A shape outside 1 to 7 leaves all four at (0, 0). It
     * always returns true, so drawScoreboard always goes on to the numbers. Example: shape 1 with
     * previewX 100 and size 8 draws squares at x 100, 108, 116 and 124.
     */
    private boolean drawNextPreview(Graphics gc) {
        for (int k = 0; k < 4; k++) {
            previewBlocks[k]   = new Point();
            previewBlocks[k].x = 0;
            previewBlocks[k].y = 0;
        }

        switch (nextShape) {
            case 1:
                previewBlocks[0].x = previewX;
                previewBlocks[0].y = previewY;
                previewBlocks[1].x = previewBlocks[0].x + previewCellSize;
                previewBlocks[1].y = previewBlocks[0].y;
                previewBlocks[2].x = previewBlocks[1].x + previewCellSize;
                previewBlocks[2].y = previewBlocks[0].y;
                previewBlocks[3].x = previewBlocks[2].x + previewCellSize;
                previewBlocks[3].y = previewBlocks[0].y;
                break;
            case 2:
                previewBlocks[0].x = previewX + previewCellSize;
                previewBlocks[0].y = previewY;
                previewBlocks[1].x = previewBlocks[0].x + previewCellSize;
                previewBlocks[1].y = previewY;
                previewBlocks[2].x = previewX + previewCellSize;
                previewBlocks[2].y = previewY + previewCellSize;
                previewBlocks[3].x = previewBlocks[0].x + previewCellSize;
                previewBlocks[3].y = previewY + previewCellSize;
                break;
            case 3:
                previewBlocks[0].x = previewX + previewCellSize;
                previewBlocks[0].y = previewY;
                previewBlocks[1].x = previewBlocks[0].x + previewCellSize;
                previewBlocks[1].y = previewY;
                previewBlocks[2].x = previewBlocks[0].x + previewCellSize;
                previewBlocks[2].y = previewY + previewCellSize;
                previewBlocks[3].x = previewBlocks[2].x + previewCellSize;
                previewBlocks[3].y = previewY + previewCellSize;
                break;
            case 4:
                previewBlocks[0].x = previewX + previewCellSize * 2;
                previewBlocks[0].y = previewY;
                previewBlocks[1].x = previewX + previewCellSize * 3;
                previewBlocks[1].y = previewY;
                previewBlocks[2].x = previewX + previewCellSize;
                previewBlocks[2].y = previewY + previewCellSize;
                previewBlocks[3].x = previewX + previewCellSize * 2;
                previewBlocks[3].y = previewY + previewCellSize;
                break;
            case 5:
                previewBlocks[0].x = previewX;
                previewBlocks[0].y = previewY;
                previewBlocks[1].x = previewX + previewCellSize;
                previewBlocks[1].y = previewY;
                previewBlocks[2].x = previewX + previewCellSize * 2;
                previewBlocks[2].y = previewY;
                previewBlocks[3].x = previewX;
                previewBlocks[3].y = previewY + previewCellSize;
                break;
            case 6:
                previewBlocks[0].x = previewX;
                previewBlocks[0].y = previewY;
                previewBlocks[1].x = previewX + previewCellSize;
                previewBlocks[1].y = previewY;
                previewBlocks[2].x = previewX + previewCellSize * 2;
                previewBlocks[2].y = previewY;
                previewBlocks[3].x = previewX + previewCellSize * 2;
                previewBlocks[3].y = previewY + previewCellSize;
                break;
            case 7:
                previewBlocks[0].x = previewX + previewCellSize;
                previewBlocks[0].y = previewY;
                previewBlocks[1].x = previewX + previewCellSize * 2;
                previewBlocks[1].y = previewY;
                previewBlocks[2].x = previewX + previewCellSize * 3;
                previewBlocks[2].y = previewY;
                previewBlocks[3].x = previewX + previewCellSize * 2;
                previewBlocks[3].y = previewY + previewCellSize;
                break;
        }

        for (int k = 0; k < 4; k++) {
            gc.drawImage(nextTile, previewBlocks[k].x, previewBlocks[k].y, 0);
        }
        return true;
    }

    /**
     * Draws the preview, then the score, total lines and level. Each value is centred in a column
     * columnWidth pixels wide that starts offsetX pixels right of the board image's left edge. The
     * width band picks offsetX, the column width and the three row offsets, all measured from the
     * board image's top-left corner.
     */
    private void drawScoreboard(Graphics gc) {
        if (!drawNextPreview(gc)) return;

        gc.setColor(0x000000);

        int offsetX;
        int offsetY;
        int scoreRowY  = 0;
        int linesRowY  = 0;
        int levelRowY  = 0;
        int columnWidth = 0;

        // The offsetX set here is always replaced, because the three width bands below cover every
        // width; offsetY remains the board image's top edge.
        offsetX     = SoftKeyLabels.halfWidth - boardImage.getWidth() / 2;
        offsetY     = SoftKeyLabels.halfHeight - boardImage.getHeight() / 2;
        columnWidth = 28;

        if (SoftKeyLabels.width <= 128) {
            offsetX  = 96;
            scoreRowY = 46;
            linesRowY = 72;
            levelRowY = 98;
            columnWidth = 28;

        } else if (SoftKeyLabels.width > 128 && SoftKeyLabels.width <= 176) {
        	 offsetX  = 137;
            scoreRowY = 62;
            linesRowY = 91;
            levelRowY = 118;
            columnWidth = 28;
 
        } else if (SoftKeyLabels.width > 176) {
            offsetX  = 182;
            scoreRowY = 91;
            linesRowY = 125;
            levelRowY = 159;
            columnWidth = 34;
 
        } 

        // Centring example: a score measuring 12 pixels in a 28-pixel column starts (28 - 12) / 2
        // = 8 pixels into the column. Each value is drawn 3 pixels above its row offset.
        TextRenderer.drawText(gc, "" + score,
              SoftKeyLabels.halfWidth - boardImage.getWidth() / 2 + offsetX + (columnWidth - TextDrawer.getFont().getSpacedWidth("" + score, false)) / 2, offsetY + scoreRowY - 3,0,false);
        		  
        TextRenderer.drawText(gc, "" + totalLines,
        		SoftKeyLabels.halfWidth - boardImage.getWidth() / 2 + offsetX + (columnWidth - TextDrawer.getFont().getSpacedWidth("" + totalLines, false)) / 2, offsetY + linesRowY - 3,0,false);

        TextRenderer.drawText(gc, "" + level,
        		SoftKeyLabels.halfWidth - boardImage.getWidth() / 2 + offsetX + (columnWidth - TextDrawer.getFont().getSpacedWidth("" + level, false)) / 2, offsetY + levelRowY - 3,0,false);

    }

    /**
     * Board rectangle in pixels, assigned by the constructor. boardTop is the top edge of row
     * rowCount - 1, and boardBottom the bottom edge of row 0.
     */
    public int              boardLeft    = 0;
    public int              boardRight   = 0;
    public int              boardTop     = 0;
    public int              boardBottom  = 0;
    /**
     * Set by the 0 key and cleared by the next updateFrame once the drop is done.
     */
    public boolean          fastDropPending = false;

    // Fills one ring of the board, working inwards, for the game-over animation.
    private void fillBorderRing(int ring) {
        // Each ring cell gets value 2 with enabled false, so drawCells shows the orange tile. The
        // legs run along row ring, up column columnCount - 1 - ring to the top row, along row
        // rowCount - 1 - ring, and down column ring. Ring 0 covers the whole border; ring 4 covers
        // column 4 from row 4 upwards.
        int row      = ring;
        int col      = ring;

        for (; col < columnCount - ring; col++) {
            cells[row][col].enabled = false;
            cells[row][col].value  = 2;
        }

        col = columnCount - 1 - ring;
        for (; row < rowCount; row++) {
            cells[row][col].enabled = false;
            cells[row][col].value  = 2;
        }

        row = rowCount - 1 - ring;
        for (; col >= ring; col--) {
            cells[row][col].enabled = false;
            cells[row][col].value  = 2;
        }

        col = ring;
        for (; row >= ring; row--) {
            cells[row][col].enabled = false;
            cells[row][col].value  = 2;
        }

        // Ring 4 is the last ring updateFrame requests, so the banner appears on the same frame.
        if (ring == 4) {
            showGameOverBanner = true;
        }
    }

    /**
     * Places the four squares for shape around centerX, the board's horizontal midpoint. Every
     * shape starts with some squares above boardTop, and shape 1 with all four; setBlockCells
     * skips those until they fall into the grid. Each layout equals the one the shape's rotate
     * method builds for the shapeRotation set here, so the next turn continues the cycle.
     */
    private void spawnShape(int shape) {
        for (int k = 0; k < 4; k++) {
            blocks[k].x = 0;
            blocks[k].y = 0;
        }

        // Example: boardLeft 10 and cellSize 12 give boardRight 130 and centerX 70, which maps to
        // column (130 - 70) / 12 - 1 = 4, the middle of nine.
        int centerX = boardLeft + (boardRight - boardLeft) / 2;

        switch (shape) {
            case 1:
                blocks[0].x = centerX;
                blocks[0].y = boardTop - cellSize;
                blocks[1].x = blocks[0].x + cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x - cellSize;
                blocks[2].y = blocks[0].y;
                blocks[3].x = blocks[0].x - 2 * cellSize;
                blocks[3].y = blocks[0].y;
                shapeRotation = 1;
                break;
            case 2:
                blocks[0].x = centerX;
                blocks[0].y = boardTop;
                blocks[1].x = blocks[0].x;
                blocks[1].y = blocks[0].y - cellSize;
                blocks[2].x = blocks[0].x + cellSize;
                blocks[2].y = blocks[0].y - cellSize;
                blocks[3].x = blocks[0].x + cellSize;
                blocks[3].y = blocks[0].y;
                shapeRotation = 0;
                break;
            case 3:
                blocks[0].x = centerX;
                blocks[0].y = boardTop;
                blocks[1].x = blocks[0].x;
                blocks[1].y = blocks[0].y - cellSize;
                blocks[2].x = blocks[0].x - cellSize;
                blocks[2].y = blocks[0].y - cellSize;
                blocks[3].x = blocks[0].x + cellSize;
                blocks[3].y = blocks[0].y;
                shapeRotation = 0;
                break;
            case 4:
                blocks[0].x = centerX;
                blocks[0].y = boardTop;
                blocks[1].x = blocks[0].x;
                blocks[1].y = blocks[0].y - cellSize;
                blocks[2].x = blocks[0].x + cellSize;
                blocks[2].y = blocks[0].y - cellSize;
                blocks[3].x = blocks[0].x - cellSize;
                blocks[3].y = blocks[0].y;
                shapeRotation = 0;
                break;
            case 5:
                blocks[0].x = centerX;
                blocks[0].y = boardTop - cellSize;
                blocks[1].x = blocks[0].x + cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x - cellSize;
                blocks[2].y = blocks[0].y;
                blocks[3].x = blocks[0].x - cellSize;
                blocks[3].y = blocks[0].y + cellSize;
                shapeRotation = 1;
                break;
            case 6:
                blocks[0].x = centerX;
                blocks[0].y = boardTop - cellSize;
                blocks[1].x = blocks[0].x - cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x + cellSize;
                blocks[2].y = blocks[0].y;
                blocks[3].x = blocks[0].x + cellSize;
                blocks[3].y = blocks[0].y + cellSize;
                shapeRotation = 3;
                break;
            case 7:
                blocks[0].x = centerX;
                blocks[0].y = boardTop - cellSize;
                blocks[1].x = blocks[0].x - cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x + cellSize;
                blocks[2].y = blocks[0].y;
                blocks[3].x = blocks[0].x;
                blocks[3].y = blocks[0].y + cellSize;
                shapeRotation = 0;
                break;
        }
    }

    /**
     * Moves the piece one row down if its lowest square is above row 0 and nothing filled lies
     * under the piece. Otherwise it marks the piece landed, and also ends the game when the
     * piece's highest square is still in the top row or above. A move erases the old cells but
     * does not stamp new ones; updateFrame stamps later.
     */
    private void stepDown() {
        int maxY = 0;
        int minY = blocks[0].y;

        for (int k = 0; k < 4; k++) {
            if (maxY < blocks[k].y) maxY = blocks[k].y;
            if (minY > blocks[k].y) minY = blocks[k].y;
        }

        // blocks[0].y + yOffset is simply maxY. With cellSize 12, a square on row 1 has y =
        // boardBottom - 24 and may move, while one on row 0 has y = boardBottom - 12 and lands.
        int yOffset = maxY - blocks[0].y;

        if (blocks[0].y + yOffset + cellSize < boardBottom && !isBlockedBelow(maxY)) {
            setBlockCells(true);
            for (int k = 0; k < 4; k++) {
                blocks[k].y = blocks[k].y + cellSize;
            }
        } else {
            if (minY <= boardTop) {
                pieceLanded = true;
                gameOver    = true;
            } else {
                pieceLanded = true;
            }
        }
    }

    /**
     * With clear true it empties the cells under the piece; with clear false it fills them with
     * currentShape. Squares above boardTop are skipped. The first square that maps outside the
     * grid returns from the method, leaving later squares untouched. Exceptions are printed, not
     * thrown.
     */
    private void setBlockCells(boolean clear) {
        try {
            int row, col;
            switch (clear ? 1 : 2) {
                case 1:
                    for (int k = 0; k < 4; k++) {
                        if (blocks[k].y >= boardTop) {
                            row = (boardBottom - blocks[k].y) / cellSize - 1;
                            col = (boardRight  - blocks[k].x) / cellSize - 1;
                            if (row < 0 || col < 0 || row >= rowCount || col >= columnCount) return;
                            cells[row][col].enabled = true;
                            cells[row][col].value   = 0;
                        }
                    }
                    break;
                case 2:
                    for (int k = 0; k < 4; k++) {
                        if (blocks[k].y >= boardTop) {
                            row = (boardBottom - blocks[k].y) / cellSize - 1;
                            col = (boardRight  - blocks[k].x) / cellSize - 1;
                            if (row < 0 || col < 0 || row >= rowCount || col >= columnCount) return;
                            cells[row][col].enabled = false;
                            cells[row][col].value   = currentShape;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shifts the piece one cell right on screen unless a filled cell is beside it or its rightmost
     * square is in column 0. Column 0 has x = boardRight - cellSize, so maxX + cellSize reaches
     * boardRight and the move is refused. The piece is erased before its x values change.
     */
    private void moveRight() {
        int maxX = 0;
        for (int k = 0; k < 4; k++) {
            if (maxX < blocks[k].x) maxX = blocks[k].x;
        }

        if (isBlockedRight(maxX)) return;
        int xOffset = maxX - blocks[0].x;
        if (blocks[0].x + xOffset + cellSize >= boardRight) return;

        setBlockCells(true);
        for (int k = 0; k < 4; k++) {
            blocks[k].x = blocks[k].x + cellSize;
        }
    }

    /**
     * Mirror of moveRight. Column 8 has x = boardLeft + cellSize, so minX - cellSize equals
     * boardLeft there and the leftward move is refused.
     */
    private void moveLeft() {
        int minX = blocks[0].x;
        for (int k = 0; k < 4; k++) {
            if (minX > blocks[k].x) minX = blocks[k].x;
        }

        if (isBlockedLeft(minX)) return;
        int xOffset = blocks[0].x - minX;
        if (blocks[0].x - xOffset - cellSize <= boardLeft) return;

        setBlockCells(true);
        for (int k = 0; k < 4; k++) {
            blocks[k].x = blocks[k].x - cellSize;
        }
    }

    /**
     * Reports whether any square has a filled cell directly beneath it. Squares with another
     * square of the same piece lower in their column are skipped, because stepDown calls this
     * while the piece is still stamped into cells. Squares on the piece's lowest row (y equal to
     * yBound) are tested without that filter; for a vertical bar only the bottom square is tested.
     */
    private boolean isBlockedBelow(int yBound) {
        boolean shadowed = false;
        for (int k = 0; k < 4; k++) {
            if (blocks[k].y != yBound) {
                for (int j = 0; j < 4; j++) {
                    if (j != k && blocks[k].x == blocks[j].x && blocks[k].y < blocks[j].y) {
                        shadowed = true;
                        break;
                    }
                }
            } else if (hasCellBelow(blocks[k].x, blocks[k].y)) {
                return true;
            }

            if (shadowed) {
                shadowed = false;
                continue;
            }
            if (hasCellBelow(blocks[k].x, blocks[k].y)) return true;
        }
        return false;
    }

    /**
     * Sideways version of isBlockedBelow. Squares with another piece square to their right on
     * screen are skipped, and the rest are tested with hasCellLeft, which looks at column col - 1,
     * one step right on screen.
     */
    private boolean isBlockedRight(int xBound) {
        boolean shadowed = false;
        for (int k = 0; k < 4; k++) {
            if (blocks[k].x != xBound) {
                for (int j = 0; j < 4; j++) {
                    if (j != k && blocks[k].y == blocks[j].y && blocks[k].x < blocks[j].x) {
                        shadowed = true;
                        break;
                    }
                }
            } else if (hasCellLeft(blocks[k].x, blocks[k].y)) {
                return true;
            }

            if (shadowed) {
                shadowed = false;
                continue;
            }
            if (hasCellLeft(blocks[k].x, blocks[k].y)) return true;
        }
        return false;
    }

    /**
     * Mirror of isBlockedRight, skipping squares with another piece square to their left on screen
     * and testing the rest with hasCellRight, which looks at column col + 1, one step left on
     * screen.
     */
    private boolean isBlockedLeft(int xBound) {
        boolean shadowed = false;
        for (int k = 0; k < 4; k++) {
            if (blocks[k].x != xBound) {
                for (int j = 0; j < 4; j++) {
                    if (j != k && blocks[k].y == blocks[j].y && blocks[k].x > blocks[j].x) {
                        shadowed = true;
                        break;
                    }
                }
            } else if (hasCellRight(blocks[k].x, blocks[k].y)) {
                return true;
            }

            if (shadowed) {
                shadowed = false;
                continue;
            }
            if (hasCellRight(blocks[k].x, blocks[k].y)) return true;
        }
        return false;
    }

    // Grid rows count up from the board bottom, columns count leftwards from the board's right edge.
    private boolean hasCellBelow(int px, int py) {
        int row = (boardBottom - py) / cellSize - 1;
        int col = (boardRight  - px) / cellSize - 1;
        if (row <= 0 || col < 0 || row >= rowCount || col >= columnCount) return false;
        return !cells[row - 1][col].enabled;
    }

    /**
     * Reports whether column col - 1 on the same row is filled; since columns count leftwards,
     * that is the screen cell to the right. Column 0 and positions outside the grid report false.
     */
    private boolean hasCellLeft(int px, int py) {
        int row = (boardBottom - py) / cellSize - 1;
        int col = (boardRight  - px) / cellSize - 1;
        if (row < 0 || col <= 0 || row >= rowCount || col >= columnCount) return false;
        return !cells[row][col - 1].enabled;
    }

    /**
     * Reports whether column col + 1, the screen cell to the left, is filled. In column 8 that
     * index is past the array, and the caught exception turns it into false.
     */
    private boolean hasCellRight(int px, int py) {
        int row = (boardBottom - py) / cellSize - 1;
        int col = (boardRight  - px) / cellSize - 1;
        try {
            if (row < 0 || col < 0 || row >= rowCount || col >= columnCount) return false;
            return !cells[row][col + 1].enabled;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports whether the cell one row higher is filled. The top row and positions outside the
     * grid report false.
     */
    private boolean hasCellAbove(int px, int py) {
        int row = (boardBottom - py) / cellSize - 1;
        int col = (boardRight  - px) / cellSize - 1;
        if (row < 0 || col < 0 || row >= rowCount - 1 || col >= columnCount) return false;
        return !cells[row + 1][col].enabled;
    }

    /**
     * Erases the piece, then repositions blocks[1] to blocks[3] around the fixed blocks[0] using
     * the shape's rotate method. Shape 2 has no case, so it is erased and left as it was, to be
     * stamped back on the next frame. onKeyPressed calls this only after canRotate passes.
     */
    private void rotateCurrent() {
        setBlockCells(true);
        switch (currentShape) {
            case 1: rotateShape1(); break;
            case 6: rotateShape6(); break;
            case 5: rotateShape5(); break;
            case 3: rotateShape3(); break;
            case 4: rotateShape4(); break;
            case 7: rotateShape7(); break;
        }
    }

    /**
     * First a bounds test that treats a quarter turn about blocks[0] as swapping axes. The
     * rightward span becomes downward reach, the upward span becomes rightward reach, and the
     * downward span becomes leftward reach. Then the shape's own check probes for filled cells.
     * Shape 2 has no case in the shape switch, so only the bounds test applies to it.
     */
    private boolean canRotate() {
        int maxX = 0;
        int maxY = 0;
        int minY = blocks[0].y;

        for (int k = 0; k < 4; k++) {
            if (maxX < blocks[k].x) maxX = blocks[k].x;
            if (maxY < blocks[k].y) maxY = blocks[k].y;
            if (minY > blocks[k].y) minY = blocks[k].y;
        }

        int leftReach  = maxY - blocks[0].y;
        int rightReach = blocks[0].y - minY;
        int topReach   = maxX - blocks[0].x;

        // Example with cellSize 12: a horizontal bar on row 0 has a rightward span of 12 and y0 =
        // boardBottom - 12. Then y0 + 24 exceeds boardBottom and the turn is refused. On row 1
        // this test passes, and canRotateShape1 refuses the turn instead.
        if (blocks[0].y + topReach + cellSize > boardBottom) return false;
        if (blocks[0].x + rightReach + cellSize > boardRight) return false;
        if (blocks[0].x - leftReach  - cellSize < boardLeft) return false;

        switch (currentShape) {
            case 1: if (!canRotateShape1(shapeRotation)) return false; break;
            case 6: if (!canRotateShape6(shapeRotation)) return false; break;
            case 5: if (!canRotateShape5(shapeRotation)) return false; break;
            case 3: if (!canRotateShape3(shapeRotation)) return false; break;
            case 4: if (!canRotateShape4(shapeRotation)) return false; break;
            case 7: if (!canRotateShape7(shapeRotation)) return false; break;
        }
        return true;
    }

    /**
     * Toggles between state 1 and state 0. State 1 is a row through blocks[0] reaching one cell
     * right and two left. State 0 is a column reaching one cell up and two down.
     */
    private void rotateShape1() {
        switch (shapeRotation) {
            case 0:
                blocks[1].x = blocks[0].x + cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x - cellSize;
                blocks[2].y = blocks[0].y;
                blocks[3].x = blocks[0].x - 2 * cellSize;
                blocks[3].y = blocks[0].y;
                shapeRotation = 1;
                break;
            case 1:
                blocks[1].x = blocks[0].x;
                blocks[1].y = blocks[0].y - cellSize;
                blocks[2].x = blocks[0].x;
                blocks[2].y = blocks[0].y + cellSize;
                blocks[3].x = blocks[0].x;
                blocks[3].y = blocks[0].y + 2 * cellSize;
                shapeRotation = 0;
                break;
        }
    }

    /**
     * Cycles four states 0, 1, 2, 3 and back to 0; each case writes the layout of the state it
     * sets. blocks[1] and blocks[2] sit on opposite sides of blocks[0], and blocks[3] sits at a
     * corner next to blocks[2].
     */
    private void rotateShape6() {
        switch (shapeRotation) {
            case 0:
                blocks[1].x = blocks[0].x + cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x - cellSize;
                blocks[2].y = blocks[0].y;
                blocks[3].x = blocks[0].x - cellSize;
                blocks[3].y = blocks[0].y - cellSize;
                shapeRotation = 1;
                break;
            case 1:
                blocks[1].x = blocks[0].x;
                blocks[1].y = blocks[0].y + cellSize;
                blocks[2].x = blocks[0].x;
                blocks[2].y = blocks[0].y - cellSize;
                blocks[3].x = blocks[0].x + cellSize;
                blocks[3].y = blocks[0].y - cellSize;
                shapeRotation = 2;
                break;
            case 2:
                blocks[1].x = blocks[0].x - cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x + cellSize;
                blocks[2].y = blocks[0].y;
                blocks[3].x = blocks[0].x + cellSize;
                blocks[3].y = blocks[0].y + cellSize;
                shapeRotation = 3;
                break;
            case 3:
                blocks[1].x = blocks[0].x;
                blocks[1].y = blocks[0].y - cellSize;
                blocks[2].x = blocks[0].x;
                blocks[2].y = blocks[0].y + cellSize;
                blocks[3].x = blocks[0].x - cellSize;
                blocks[3].y = blocks[0].y + cellSize;
                shapeRotation = 0;
                break;
        }
    }

    /**
     * Same four-state cycle and pivot as rotateShape6, but blocks[3] is placed on the opposite
     * side of blocks[2], so the corner turns the other way.
     */
    private void rotateShape5() {
        switch (shapeRotation) {
            case 0:
                blocks[1].x = blocks[0].x + cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x - cellSize;
                blocks[2].y = blocks[0].y;
                blocks[3].x = blocks[0].x - cellSize;
                blocks[3].y = blocks[0].y + cellSize;
                shapeRotation = 1;
                break;
            case 1:
                blocks[1].x = blocks[0].x;
                blocks[1].y = blocks[0].y + cellSize;
                blocks[2].x = blocks[0].x;
                blocks[2].y = blocks[0].y - cellSize;
                blocks[3].x = blocks[0].x - cellSize;
                blocks[3].y = blocks[0].y - cellSize;
                shapeRotation = 2;
                break;
            case 2:
                blocks[1].x = blocks[0].x - cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x + cellSize;
                blocks[2].y = blocks[0].y;
                blocks[3].x = blocks[0].x + cellSize;
                blocks[3].y = blocks[0].y - cellSize;
                shapeRotation = 3;
                break;
            case 3:
                blocks[1].x = blocks[0].x;
                blocks[1].y = blocks[0].y - cellSize;
                blocks[2].x = blocks[0].x;
                blocks[2].y = blocks[0].y + cellSize;
                blocks[3].x = blocks[0].x + cellSize;
                blocks[3].y = blocks[0].y + cellSize;
                shapeRotation = 0;
                break;
        }
    }

    /**
     * Two-state toggle around blocks[0]; state 0 is the layout spawnShape builds for shape 3.
     */
    private void rotateShape3() {
        switch (shapeRotation) {
            case 0:
                blocks[1].x = blocks[0].x + cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x + cellSize;
                blocks[2].y = blocks[0].y - cellSize;
                blocks[3].x = blocks[0].x;
                blocks[3].y = blocks[0].y + cellSize;
                shapeRotation = 1;
                break;
            case 1:
                blocks[1].x = blocks[0].x;
                blocks[1].y = blocks[0].y - cellSize;
                blocks[2].x = blocks[0].x - cellSize;
                blocks[2].y = blocks[0].y - cellSize;
                blocks[3].x = blocks[0].x + cellSize;
                blocks[3].y = blocks[0].y;
                shapeRotation = 0;
                break;
        }
    }

    /**
     * Two-state toggle around blocks[0]; state 0 is the layout spawnShape builds for shape 4.
     */
    private void rotateShape4() {
        switch (shapeRotation) {
            case 0:
                blocks[1].x = blocks[0].x + cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x + cellSize;
                blocks[2].y = blocks[0].y + cellSize;
                blocks[3].x = blocks[0].x;
                blocks[3].y = blocks[0].y - cellSize;
                shapeRotation = 1;
                break;
            case 1:
                blocks[1].x = blocks[0].x;
                blocks[1].y = blocks[0].y - cellSize;
                blocks[2].x = blocks[0].x + cellSize;
                blocks[2].y = blocks[0].y - cellSize;
                blocks[3].x = blocks[0].x - cellSize;
                blocks[3].y = blocks[0].y;
                shapeRotation = 0;
                break;
        }
    }

    /**
     * Four-state cycle in which blocks[1] and blocks[2] stay opposite each other through
     * blocks[0], and blocks[3] moves from below, to the left, above and to the right.
     */
    private void rotateShape7() {
        switch (shapeRotation) {
            case 0:
                blocks[1].x = blocks[0].x;
                blocks[1].y = blocks[0].y - cellSize;
                blocks[2].x = blocks[0].x;
                blocks[2].y = blocks[0].y + cellSize;
                blocks[3].x = blocks[0].x - cellSize;
                blocks[3].y = blocks[0].y;
                shapeRotation = 1;
                break;
            case 1:
                blocks[1].x = blocks[0].x + cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x - cellSize;
                blocks[2].y = blocks[0].y;
                blocks[3].x = blocks[0].x;
                blocks[3].y = blocks[0].y - cellSize;
                shapeRotation = 2;
                break;
            case 2:
                blocks[1].x = blocks[0].x;
                blocks[1].y = blocks[0].y + cellSize;
                blocks[2].x = blocks[0].x;
                blocks[2].y = blocks[0].y - cellSize;
                blocks[3].x = blocks[0].x + cellSize;
                blocks[3].y = blocks[0].y;
                shapeRotation = 3;
                break;
            case 3:
                blocks[1].x = blocks[0].x - cellSize;
                blocks[1].y = blocks[0].y;
                blocks[2].x = blocks[0].x + cellSize;
                blocks[2].y = blocks[0].y;
                blocks[3].x = blocks[0].x;
                blocks[3].y = blocks[0].y + cellSize;
                shapeRotation = 0;
                break;
        }
    }

    /**
     * rotation is the state before the turn. Turning a column into a row probes the screen-left
     * neighbours of blocks 0, 2 and 3 and the screen-right neighbours of blocks 0 and 1. Turning a
     * row into a column probes below blocks 0, 2 and 3, one row further down, and above blocks 0
     * and 1.
     */
    private boolean canRotateShape1(int rotation) {
        switch (rotation) {
            case 0:
                if (hasCellRight(blocks[0].x, blocks[0].y)) return false;
                if (hasCellRight(blocks[2].x, blocks[2].y)) return false;
                if (hasCellRight(blocks[3].x, blocks[3].y)) return false;
                if (hasCellLeft(blocks[0].x, blocks[0].y))  return false;
                if (hasCellLeft(blocks[1].x, blocks[1].y))  return false;
                break;
            case 1:
                if (hasCellBelow(blocks[0].x, blocks[0].y))             return false;
                if (hasCellBelow(blocks[0].x, blocks[0].y + cellSize))  return false;
                if (hasCellBelow(blocks[2].x, blocks[2].y))             return false;
                if (hasCellBelow(blocks[2].x, blocks[2].y + cellSize))  return false;
                if (hasCellBelow(blocks[3].x, blocks[3].y))             return false;
                if (hasCellBelow(blocks[3].x, blocks[3].y + cellSize))  return false;
                if (hasCellAbove(blocks[0].x, blocks[0].y))             return false;
                if (hasCellAbove(blocks[1].x, blocks[1].y))             return false;
                // Refuses to turn a row lying on row 1 (y = boardBottom - 2 * cellSize), since the
                // column would reach two rows down, below row 0. canRotate's bounds test covers
                // only one row of that reach.
                if (blocks[0].y == blocks[1].y && blocks[2].y == blocks[3].y
                        && blocks[1].y == boardBottom - 2 * cellSize)   return false;
                break;
        }
        return true;
    }

    /**
     * Each state probes neighbours of blocks 0 to 2 on one side, two more cells offset by one from
     * blocks[0] and blocks[2], and one neighbour of blocks[3]. Any filled cell refuses the turn.
     * Off-grid probes count as empty, so board edges depend on canRotate's bounds test.
     */
    private boolean canRotateShape6(int rotation) {
        switch (rotation) {
            case 0:
                for (int k = 0; k < 3; k++) if (hasCellLeft(blocks[k].x, blocks[k].y)) return false;
                if (hasCellLeft(blocks[2].x + cellSize, blocks[2].y)) return false;
                if (hasCellLeft(blocks[0].x + cellSize, blocks[0].y)) return false;
                if (hasCellAbove(blocks[3].x, blocks[3].y)) return false;
                break;
            case 1:
                for (int k = 0; k < 3; k++) if (hasCellBelow(blocks[k].x, blocks[k].y)) return false;
                if (hasCellBelow(blocks[0].x, blocks[0].y + cellSize)) return false;
                if (hasCellBelow(blocks[2].x, blocks[2].y + cellSize)) return false;
                if (hasCellLeft(blocks[3].x, blocks[3].y)) return false;
                break;
            case 2:
                for (int k = 0; k < 3; k++) if (hasCellRight(blocks[k].x, blocks[k].y)) return false;
                if (hasCellRight(blocks[0].x - cellSize, blocks[0].y)) return false;
                if (hasCellRight(blocks[2].x - cellSize, blocks[2].y)) return false;
                if (hasCellBelow(blocks[3].x, blocks[3].y)) return false;
                break;
            case 3:
                for (int k = 0; k < 3; k++) if (hasCellAbove(blocks[k].x, blocks[k].y)) return false;
                if (hasCellAbove(blocks[0].x, blocks[0].y - cellSize)) return false;
                if (hasCellAbove(blocks[2].x, blocks[2].y - cellSize)) return false;
                if (hasCellRight(blocks[3].x, blocks[3].y)) return false;
                break;
        }
        return true;
    }

    /**
     * Each state makes six probes: two along a line starting at blocks[3], and four neighbours of
     * the other squares. Any filled cell refuses the turn, and probes outside the grid count as
     * empty.
     */
    private boolean canRotateShape5(int rotation) {
        switch (rotation) {
            case 0:
                for (int k = 0; k < 2; k++) if (hasCellLeft(blocks[3].x, blocks[3].y + k * cellSize)) return false;
                if (hasCellLeft(blocks[0].x, blocks[0].y))               return false;
                if (hasCellLeft(blocks[1].x, blocks[1].y))               return false;
                if (hasCellBelow(blocks[2].x, blocks[2].y))              return false;
                if (hasCellBelow(blocks[2].x + cellSize, blocks[2].y))   return false;
                break;
            case 1:
                for (int k = 0; k < 2; k++) if (hasCellBelow(blocks[3].x + k * cellSize, blocks[3].y)) return false;
                if (hasCellBelow(blocks[0].x, blocks[0].y))              return false;
                if (hasCellBelow(blocks[1].x, blocks[1].y))              return false;
                if (hasCellRight(blocks[2].x, blocks[2].y))              return false;
                if (hasCellRight(blocks[2].x, blocks[2].y + cellSize))   return false;
                break;
            case 2:
                for (int k = 0; k < 2; k++) if (hasCellRight(blocks[3].x, blocks[3].y + k * cellSize)) return false;
                if (hasCellAbove(blocks[2].x, blocks[2].y))              return false;
                if (hasCellAbove(blocks[3].x, blocks[3].y))              return false;
                if (hasCellRight(blocks[1].x, blocks[1].y))              return false;
                if (hasCellRight(blocks[0].x, blocks[0].y))              return false;
                break;
            case 3:
                for (int k = 0; k < 2; k++) if (hasCellAbove(blocks[3].x - k * cellSize, blocks[3].y)) return false;
                if (hasCellLeft(blocks[2].x, blocks[2].y))               return false;
                if (hasCellLeft(blocks[3].x, blocks[3].y))               return false;
                if (hasCellAbove(blocks[1].x, blocks[1].y))              return false;
                if (hasCellAbove(blocks[0].x, blocks[0].y))              return false;
                break;
        }
        return true;
    }

    /**
     * Each of the two states makes five neighbour probes around the piece; a filled cell in any of
     * them refuses the turn.
     */
    private boolean canRotateShape3(int rotation) {
        switch (rotation) {
            case 0:
                if (hasCellBelow(blocks[0].x, blocks[0].y)) return false;
                if (hasCellBelow(blocks[3].x, blocks[3].y)) return false;
                if (hasCellLeft(blocks[1].x, blocks[1].y))  return false;
                if (hasCellAbove(blocks[1].x, blocks[1].y)) return false;
                if (hasCellAbove(blocks[2].x, blocks[2].y)) return false;
                break;
            case 1:
                if (hasCellRight(blocks[0].x, blocks[0].y)) return false;
                if (hasCellRight(blocks[3].x, blocks[3].y)) return false;
                if (hasCellBelow(blocks[1].x, blocks[1].y)) return false;
                if (hasCellLeft(blocks[1].x, blocks[1].y))  return false;
                if (hasCellLeft(blocks[2].x, blocks[2].y))  return false;
                break;
        }
        return true;
    }

    /**
     * Each of the two states makes three probes. One of them is the cell beyond blocks[2] from the
     * current position, since hasCellBelow is applied one row lower.
     */
    private boolean canRotateShape4(int rotation) {
        switch (rotation) {
            case 0:
                if (hasCellAbove(blocks[3].x, blocks[3].y))             return false;
                if (hasCellBelow(blocks[2].x, blocks[2].y))             return false;
                if (hasCellBelow(blocks[2].x, blocks[2].y + cellSize))  return false;
                break;
            case 1:
                if (hasCellRight(blocks[2].x, blocks[2].y)) return false;
                if (hasCellRight(blocks[0].x, blocks[0].y)) return false;
                if (hasCellLeft(blocks[3].x, blocks[3].y))  return false;
                break;
        }
        return true;
    }

    /**
     * Each of the four states probes one neighbour of every square, in the direction that square's
     * cell changes during the turn; a filled cell refuses it.
     */
    private boolean canRotateShape7(int rotation) {
        switch (rotation) {
            case 0:
                if (hasCellAbove(blocks[0].x, blocks[0].y)) return false;
                if (hasCellAbove(blocks[1].x, blocks[1].y)) return false;
                if (hasCellBelow(blocks[2].x, blocks[2].y)) return false;
                if (hasCellRight(blocks[3].x, blocks[3].y)) return false;
                break;
            case 1:
                if (hasCellLeft(blocks[0].x, blocks[0].y))  return false;
                if (hasCellLeft(blocks[1].x, blocks[1].y))  return false;
                if (hasCellRight(blocks[2].x, blocks[2].y)) return false;
                if (hasCellAbove(blocks[3].x, blocks[3].y)) return false;
                break;
            case 2:
                if (hasCellBelow(blocks[0].x, blocks[0].y)) return false;
                if (hasCellBelow(blocks[1].x, blocks[1].y)) return false;
                if (hasCellAbove(blocks[2].x, blocks[2].y)) return false;
                if (hasCellLeft(blocks[3].x, blocks[3].y))  return false;
                break;
            case 3:
                if (hasCellRight(blocks[0].x, blocks[0].y)) return false;
                if (hasCellRight(blocks[1].x, blocks[1].y)) return false;
                if (hasCellLeft(blocks[2].x, blocks[2].y))  return false;
                if (hasCellBelow(blocks[3].x, blocks[3].y)) return false;
                break;
        }
        return true;
    }

    /**
     * Called once per landing, after the piece is stamped. It counts and clears full rows, queues
     * the line or four-line sound, and adds 4, 10, 30 or 120 points times the level for 1 to 4
     * rows. It then recomputes the level and the drop interval. Example: two rows at level 3 add
     * 30, and 23 total lines give level 3 and an 800 ms interval.
     */
    private void settleLanding() {
        linesCleared = 0;
        // Scans from row 0 upwards. A clear pulls the rows above down into the same index, so
        // clearRowsFrom keeps testing a row until it is no longer full.
        for (int row = 0; row < rowCount; row++) {
            clearRowsFrom(row);
        }

        if (linesCleared < 4 && linesCleared > 0) lineSoundPending = true;
        if (linesCleared == 4) tetrisSoundPending = true;

        totalLines += linesCleared;
        switch (linesCleared) {
            case 1: score += 4   * level; break;
            case 2: score += 10  * level; break;
            case 3: score += 30  * level; break;
            case 4: score += 120 * level; break;
        }

        // The level passes 10 once totalLines reaches 100. That ends the game as a win, holds the
        // level at 10 and sets a 100 ms interval.
        level = totalLines / 10 + 1;
        if (level > 10) {
            gameOver = true;
            gameWon  = true;
            level    = 10;
        }
        midlet.iSpeed = 1000 - (level - 1) * 100;
    }

    /**
     * Example: rows 0 and 1 full. Clearing row 0 pulls the old row 1 down into it, which is still
     * full, so it is cleared again and linesCleared becomes 2. It then moves on to row + 1 only if
     * that row is full.
     */
    private void clearRowsFrom(int row) {
        if (row < 0 || row >= rowCount) return;
        while (isRowFull(row)) {
            linesCleared++;
            clearRow(row);
        }
        if (isRowFull(row + 1)) clearRowsFrom(row + 1);
    }

    /**
     * A row is full when none of its cells is empty; rows out of range report false, so the row +
     * 1 probe past the top is harmless.
     */
    private boolean isRowFull(int row) {
        if (row >= rowCount || row < 0) return false;
        for (int col = 0; col < columnCount; col++) {
            if (cells[row][col].enabled) return false;
        }
        return true;
    }

    /**
     * Empties the row first, then shifts every row above it down by one.
     */
    private void clearRow(int row) {
        for (int col = 0; col < columnCount; col++) {
            cells[row][col].enabled = true;
            cells[row][col].value  = 0;
        }
        shiftRowsDown(row);
    }

    /**
     * The emptied startRow is first copied into the top row. The loop then pulls each row down one
     * index and ends by copying that blank top row into rowCount - 2, leaving the top row blank as
     * well.
     */
    private void shiftRowsDown(int startRow) {
        for (int col = 0; col < columnCount; col++) {
            cells[rowCount - 1][col].value   = cells[startRow][col].value;
            cells[rowCount - 1][col].enabled  = cells[startRow][col].enabled;
        }
        for (int row = startRow; row <= rowCount - 2; row++) {
            for (int col = 0; col < columnCount; col++) {
                cells[row][col].value   = cells[row + 1][col].value;
                cells[row][col].enabled  = cells[row + 1][col].enabled;
            }
        }
    }

    /**
     * Hard-drop bonus chosen by the screen quarter that holds the lowest square's y, measured
     * against the full screen height rather than the board. Example with height 160: y up to 40
     * scores 10, up to 80 scores 5, up to 120 scores 3, and lower scores 1.
     */
    private void addHeightBonus() {
        int maxY = 0;
        for (int k = 0; k < 4; k++) {
            if (maxY < blocks[k].y) maxY = blocks[k].y;
        }
        int quarter = SoftKeyLabels.height / 4;
        if (maxY <= quarter) {
            score += 10;
        } else if (maxY > quarter && maxY <= 2 * quarter) {
            score += 5;
        } else if (maxY > 2 * quarter && maxY <= 3 * quarter) {
            score += 3;
        } else if (maxY > 3 * quarter) {
            score++;
        }
    }

    /**
     * Draws each filled cell at the inverse of the row and column mapping, so row 0 rests on
     * boardBottom and column 0 against boardRight. Values with no case, including 0, draw nothing.
     * The end banner is drawn over the cells once showGameOverBanner is set.
     */
    private void drawCells(Graphics gc) {
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                int px = boardRight  - (col + 1) * cellSize;
                int py = boardBottom - (row + 1) * cellSize;
                if (!cells[row][col].enabled) {
                    switch (cells[row][col].value) {
                        case 1: gc.drawImage(indigoTile, px, py, 0); break;
                        case 2: gc.drawImage(orangeTile, px, py, 0); break;
                        case 3: gc.drawImage(violetTile, px, py, 0); break;
                        case 4: gc.drawImage(greenTile,  px, py, 0); break;
                        case 5: gc.drawImage(purpleTile, px, py, 0); break;
                        case 6: gc.drawImage(redTile,    px, py, 0); break;
                        case 7: gc.drawImage(blueTile,   px, py, 0); break;
                    }
                }
            }
        }

        // The banner's left edge is three cells left of the board's horizontal centre, and it is
        // centred vertically on the board; gameWon selects the congratulations image.
        if (showGameOverBanner) {
            if (gameWon) {
                gc.drawImage(congratsImage,
                        (boardLeft + boardRight) / 2 - 3 * cellSize,
                        (boardTop  + boardBottom) / 2 - congratsImage.getHeight() / 2, 0);
            } else {
                gc.drawImage(gameOverImage,
                        (boardLeft + boardRight) / 2 - 3 * cellSize,
                        (boardTop  + boardBottom) / 2 - gameOverImage.getHeight() / 2, 0);
            }
        }
    }

    /**
     * Maps the current millisecond time to 1 to 7 with % 7 + 1. For example, 1234567 ms leaves
     * remainder 5 and gives shape 6. Two calls within the same millisecond return the same shape.
     */
    private int randomShape() {
        long seed = midlet.GETTIMEMS();
        return (int) (seed % 7 + 1);
    }
}
