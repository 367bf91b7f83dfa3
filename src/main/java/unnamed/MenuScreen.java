/*
 * Drives the front end as a state machine held in the static state field. State 10 is a splash
 * screen, 30, 40, 41, 42 and 50 are menus sharing one MenuList, 51, 110 and 120 show scrolling
 * text through ScrollText, and 100 hands drawing and most keys to GameScreen. handleKey moves
 * between states using key codes and the list's selection. showMenu sets the state and swaps the
 * list rows, and render repaints the whole screen for the current state, setting soft-key labels
 * and starting or stopping sound. setState(10) starts run on a new thread, which signals the
 * midlet's semaphore and moves from the splash to the main menu after three seconds.
 */
package unnamed;

import com.drareto.core.CoreMidlet;
import com.drareto.core.CrazyApplesMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseCanvas implements Runnable {
    /**
     * Set by the constructor; setState and returnToMenu reach this object through it.
     */
    public static MenuScreen instance;
    public Image splashImage;
    public Image splashTextImage;
    public Image headerImage;
    public Image backgroundImage;
    private MenuList menu;
    /**
     * Title drawn above the scrolling help text in state 51.
     */
    public String message;
    /**
     * Set by showAbout. While true, the -7 key on the help menu goes straight back to state 100
     * instead of the main menu.
     */
    public boolean confirmPending;
    /**
     * Set by showLanguageMenu. While true, leaving the language menu goes to state 100 instead of
     * the settings menu.
     */
    public boolean returnToGame;
    /**
     * Static and also read by MenuList.paint, which draws the language rows differently in state
     * 41.
     */
    public static int state;
    /**
     * Row order matters: handleKey maps the list's selected index straight to an action, and the
     * strings double as resource keys outside English.
     */
    private final String[] mainMenuItems = {"Start Game", "Settings", "Help", "Exit"};
    private final String[] settingsItems = {"Language", "Sound"};
    private final String[] languageItems = {"Hindi", "English"};
    private final String[] soundItems = {"Sound ON", "Sound OFF"};
    private final String[] helpItems = {"About", "Instructions", "Disclaimer"};
    /**
     * Set to true when the exit prompt in state 120 is left with the -7 key, just before returning
     * to state 100.
     */
    public static boolean quitRequested = false;

    public MenuScreen() {
        message = "";
        confirmPending = false;
        returnToGame = false;
        instance = this;
        // Runs before the list is built, because MenuList receives SoftKeyLabels.height.
        updateScreenMetrics();
        ScrollText.ensureInstance();
        try {
            backgroundImage = SoftKeyLabels.loadImage("/bg_screen.png");
            splashImage = SoftKeyLabels.loadImage("/Splash_LO.png");
            if (CoreMidlet.SEL_LANGUAGE.equals("EN")) {
                splashTextImage = Image.createImage("/Splash_EngText.PNG");
                headerImage = Image.createImage("/Header_EngText.PNG");
            } else {
                splashTextImage = Image.createImage("/Splash_HindiText.PNG");
                headerImage = Image.createImage("/Header_HINText.PNG");
            }
            // Header and footer are both the header image height plus 4. This must happen before
            // the MenuList is created, because its visible row count subtracts the footer.
            CoreMidlet.FOOTER_HEIGHT = headerImage.getHeight() + 4;
            CoreMidlet.HEADER_HEIGHT = CoreMidlet.FOOTER_HEIGHT;
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // The list spans the full width and starts a quarter of the way down the screen.
        this.menu = new MenuList(this.mainMenuItems, this.getWidth(), this.getHeight() / 4, SoftKeyLabels.height);
    }

    /**
     * Sets the state even for values with no case here, such as 100, and leaves the rows unchanged
     * for them. setItems resets the selection to 0.
     */
    private void showMenu(final int state) {
        MenuScreen.state = state;
        switch (MenuScreen.state) {
            case 30: {
                this.menu.setItems(this.mainMenuItems);
                break;
            }
            case 40: {
                this.menu.setItems(this.settingsItems);
                break;
            }
            case 41: {
                this.menu.setItems(this.languageItems);
                break;
            }
            case 42: {
                this.menu.setItems(this.soundItems);
                break;
            }
            case 50: {
                this.menu.setItems(this.helpItems);
                break;
            }
        }
    }

    public final void render(final Graphics graphics) {
        // Screen size is recopied on every render, so the shared metrics follow any size change.
        this.updateScreenMetrics();
        graphics.setColor(173, 102, 6);
        graphics.fillRect(0, 0, SoftKeyLabels.width, SoftKeyLabels.height);
        graphics.setClip(0, 0, SoftKeyLabels.width, SoftKeyLabels.height);
        graphics.drawImage(this.backgroundImage, SoftKeyLabels.halfWidth, SoftKeyLabels.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
        // Every state except the splash and the game gets gradient header and footer bands with
        // the header image centred in the top band.
        if (MenuScreen.state != 10 && MenuScreen.state != 100) {
            GradientUtil.fillGradient(graphics, 0x985C09, 0, 0, this.getWidth(), CoreMidlet.HEADER_HEIGHT);
            GradientUtil.fillGradient(graphics, 0x985C09, 0, this.getHeight() - CoreMidlet.FOOTER_HEIGHT, this.getWidth(), CoreMidlet.FOOTER_HEIGHT);
            graphics.drawImage(this.headerImage, SoftKeyLabels.halfWidth, CoreMidlet.HEADER_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        switch (MenuScreen.state) {
            case 10: {
                if (this.splashImage != null) {
                    graphics.drawImage(this.splashImage, SoftKeyLabels.halfWidth, SoftKeyLabels.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(this.splashTextImage, (SoftKeyLabels.width - this.splashTextImage.getWidth()) / 2, 0, 0);
                }
                SoftKeyLabels.leftLabel = "";
                SoftKeyLabels.rightLabel = "";
                // Asks for track 0 each time render runs in state 10. SoundPlayer.play stops and
                // restarts whatever is playing.
                SoundPlayer.instance.play((byte)0);
                break;
            }
            case 100: {
                SoftKeyLabels.leftLabel = "Pause";
                SoftKeyLabels.rightLabel = "Exit";
                GameScreen.instance.paint(graphics);
                break;
            }
            case 30:
            case 40:
            case 41:
            case 42:
            case 50: {
                try {
                    this.menu.paint(graphics);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                SoftKeyLabels.leftLabel = "Select";
                // Only the main menu labels its right soft key Exit; the submenus label it Back.
                if (MenuScreen.state == 30) {
                    SoftKeyLabels.rightLabel = "Exit";
                    break;
                }
                SoftKeyLabels.rightLabel = "Back";
                break;
            }
            case 51: {
                try {
                    if (ScrollText.instance != null) {
                        ScrollText.instance.paint(graphics);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (this.message != null) {
                    graphics.setColor(0xFFC085);
                    // The title is centred horizontally and placed half of ScrollText.topY plus
                    // one line height down the screen.
                    TextRenderer.drawText(graphics, this.message, (SoftKeyLabels.width - TextDrawer.getFont().getSpacedWidth(this.message, true)) / 2, ScrollText.topY / 2 + TextDrawer.getFont().getLineHeight(), 6, true);
                }
                SoftKeyLabels.leftLabel = "Ok";
                SoftKeyLabels.rightLabel = "";
                SoundPlayer.instance.stop();
                break;
            }
            case 110: {
                if (ScrollText.instance != null) {
                    // The pause text is reset from the "pause_msg" resource on every render, in an
                    // area 21 pixels narrower than the screen.
                    ScrollText.instance.setText((String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get("pause_msg"), TextDrawer.getFont(), SoftKeyLabels.width - 8 - 3 - 10, SoftKeyLabels.height - 40 - TextDrawer.getFont().getLineHeight() - 5);
                    ScrollText.setTopY(2 * CoreMidlet.HEADER_HEIGHT);
                    ScrollText.setBottomY(SoftKeyLabels.height - CoreMidlet.FOOTER_HEIGHT);
                }
                try {
                    if (ScrollText.instance != null) {
                        ScrollText.instance.paint(graphics, true);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                SoftKeyLabels.leftLabel = "";
                SoftKeyLabels.rightLabel = "";
                SoundPlayer.instance.stop();
                break;
            }
            case 120: {
                if (ScrollText.instance != null) {
                    // Same layout as the pause screen, except the height subtracts only half a
                    // line height.
                    ScrollText.instance.setText((String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get("ask_exit_game"), TextDrawer.getFont(), SoftKeyLabels.width - 8 - 3 - 10, SoftKeyLabels.height - 40 - TextDrawer.getFont().getLineHeight() / 2);
                    ScrollText.setTopY(2 * CoreMidlet.HEADER_HEIGHT);
                    ScrollText.setBottomY(SoftKeyLabels.height - CoreMidlet.FOOTER_HEIGHT);
                }
                try {
                    if (ScrollText.instance != null) {
                        ScrollText.instance.paint(graphics, true);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                SoftKeyLabels.leftLabel = "Yes";
                SoftKeyLabels.rightLabel = "No";
                SoundPlayer.instance.stop();
                break;
            }
        }
    }

    /**
     * Only state 10 starts the run thread and loads the remaining sound tracks. The thread is
     * started first, so run can proceed while the tracks load.
     */
    public static void setState(final int state) {
        MenuScreen.state = state;
        if (MenuScreen.state == 10) {
            new Thread(MenuScreen.instance).start();
            SoundPlayer.instance.loadTracks();
        }
    }

    public final void handleKey(final int keyCode) {
        try {
            switch (keyCode) {
                // Key -7 goes back: it exits from the main menu, returns each submenu to its
                // parent, forwards the key to the game in state 100, and leaves the exit prompt
                // for state 100 with quitRequested set.
                case -7: {
                    switch (MenuScreen.state) {
                        case 30: {
                            CoreMidlet.isExitApp = true;
                            CoreMidlet.midlet.exitApp();
                            break;
                        }
                        case 40: {
                            this.showMenu(30);
                            break;
                        }
                        case 41: {
                            if (this.returnToGame) {
                                // showMenu(100) already sets state 100 and keeps the current rows.
                                this.showMenu(100);
                                MenuScreen.state = 100;
                                this.returnToGame = false;
                            }
                            else {
                                this.showMenu(40);
                            }
                            break;
                        }
                        case 42: {
                            this.showMenu(40);
                            break;
                        }
                        case 50: {
                            // confirmPending is reset on every back from help, so only the first
                            // back after showAbout skips to the game.
                            if (this.confirmPending) {
                                MenuScreen.state = 100;
                                if (SoundPlayer.instance != null) {
                                    SoundPlayer.instance.stop();
                                }
                                this.confirmPending = false;
                            }
                            else {
                                this.showMenu(30);
                            }
                            break;
                        }
                        case 100: {
                            ScrollText.init();
                            GameScreen.instance.onKeyPressed(keyCode);
                            break;
                        }
                        case 120: {
                            MenuScreen.state = 100;
                            MenuScreen.quitRequested = true;
                            if (SoundPlayer.instance != null) {
                                SoundPlayer.instance.stop();
                            }
                            break;
                        }
                    }
                    break;
                }
                // Keys -5 and -6 both act as select on the current list row or screen.
                case -5:
                case -6: {
                    switch (MenuScreen.state) {
                        // Indexes 0 to 3 follow mainMenuItems: start game, settings, help, exit.
                        case 30: {
                            switch (this.menu.selected) {
                                case 0: {
                                    MenuScreen.state = 100;
                                    CoreMidlet.midlet.startGame();
                                    break;
                                }
                                case 1: {
                                    this.showMenu(40);
                                    break;
                                }
                                case 2: {
                                    this.confirmPending = false;
                                    this.showMenu(50);
                                    break;
                                }
                                case 3: {
                                    CoreMidlet.isExitApp = true;
                                    CoreMidlet.midlet.exitApp();
                                    break;
                                }
                            }
                            break;
                        }
                        case 40: {
                            switch (this.menu.selected) {
                                case 0: {
                                    this.returnToGame = false;
                                    this.showMenu(41);
                                    break;
                                }
                                case 1: {
                                    this.showMenu(42);
                                    break;
                                }
                            }
                            break;
                        }
                        case 41: {
                            // Index 0 chooses HI and index 1 chooses EN, matching the
                            // languageItems order.
                            switch (this.menu.selected) {
                                case 0: {
                                    CoreMidlet.SEL_LANGUAGE = "HI";
                                    this.applyLanguage();
                                    break;
                                }
                                case 1: {
                                    CoreMidlet.SEL_LANGUAGE = "EN";
                                    this.applyLanguage();
                                    break;
                                }
                            }
                            if (this.returnToGame) {
                                MenuScreen.state = 100;
                                if (SoundPlayer.instance != null) {
                                    SoundPlayer.instance.stop();
                                }
                                this.returnToGame = false;
                            }
                            else {
                                this.showMenu(40);
                            }
                            // Runs again after the state change, then the chosen settings are
                            // saved.
                            this.applyLanguage();
                            SettingsStore.instance.saveSettings();
                            break;
                        }
                        case 42: {
                            switch (this.menu.selected) {
                                case 0: {
                                    // Index 0 turns sound on and index 1 turns it off; turning it
                                    // off also stops any playing track.
                                    SoundPlayer.instance.setEnabled(true);
                                    break;
                                }
                                case 1: {
                                    SoundPlayer.instance.setEnabled(false);
                                    break;
                                }
                            }
                            this.showMenu(40);
                            SettingsStore.instance.saveSettings();
                            break;
                        }
                        case 50: {
                            // Resets the text view before one of the three help texts is loaded
                            // into it.
                            ScrollText.init();
                            switch (this.menu.selected) {
                                case 0: {
                                    this.message = (String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get("About");
                                    if (ScrollText.instance != null) {
                                        try {
                                            ScrollText.instance.setImage(Image.createImage("/helplogo.png"));
                                        }
                                        catch (IOException ex) {}
                                        // Builds the About text from the app name, the version and
                                        // the about text, with a <myimg> line between the version
                                        // and the about text.
                                        ScrollText.instance.setText(CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get("app_name") + "\n" + CoreMidlet.APP_VERSION + "\n\n<myimg>\n" + CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get("about_us"), TextDrawer.getFont(), SoftKeyLabels.width - 8 - 3 - 10, SoftKeyLabels.height - 40 - TextDrawer.getFont().getLineHeight() - 5);
                                        ScrollText.setTopY(2 * CoreMidlet.HEADER_HEIGHT);
                                        ScrollText.setBottomY(SoftKeyLabels.height - CoreMidlet.FOOTER_HEIGHT);
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    this.message = (String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get("Instructions");
                                    if (ScrollText.instance != null) {
                                        ScrollText.instance.setText((String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get("instro_det"), TextDrawer.getFont(), SoftKeyLabels.width - 8 - 3 - 10, SoftKeyLabels.height - 40 - TextDrawer.getFont().getLineHeight() - 5);
                                        ScrollText.setTopY(2 * CoreMidlet.HEADER_HEIGHT);
                                        ScrollText.setBottomY(SoftKeyLabels.height - CoreMidlet.FOOTER_HEIGHT);
                                        break;
                                    }
                                    break;
                                }
                                case 2: {
                                    this.message = (String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get("Disclaimer");
                                    if (ScrollText.instance != null) {
                                        ScrollText.instance.setText((String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get("disclaimer_d"), TextDrawer.getFont(), SoftKeyLabels.width - 8 - 3 - 10, SoftKeyLabels.height - 40 - TextDrawer.getFont().getLineHeight() - 5);
                                        ScrollText.setTopY(2 * CoreMidlet.HEADER_HEIGHT);
                                        ScrollText.setBottomY(SoftKeyLabels.height - CoreMidlet.FOOTER_HEIGHT);
                                        break;
                                    }
                                    break;
                                }
                            }
                            // Moves to the text screen for every choice, even when
                            // ScrollText.instance is null.
                            MenuScreen.state = 51;
                            break;
                        }
                        case 51: {
                            this.showMenu(50);
                            break;
                        }
                        case 100: {
                            ScrollText.init();
                            GameScreen.instance.onKeyPressed(keyCode);
                            break;
                        }
                        case 120: {
                            CoreMidlet.isExitApp = true;
                            CoreMidlet.midlet.exitApp();
                            break;
                        }
                    }
                    break;
                }
                // Keys -3 and -4 matter only during play, where they are passed to the game.
                case -3: {
                    switch (MenuScreen.state) {
                        case 100: {
                            GameScreen.instance.onKeyPressed(keyCode);
                            break;
                        }
                    }
                    break;
                }
                case -4: {
                    switch (MenuScreen.state) {
                        case 100: {
                            GameScreen.instance.onKeyPressed(keyCode);
                            break;
                        }
                    }
                    break;
                }
                // Up and down keys go to the menu list, the text view or the game, depending on
                // the state.
                case -1:
                case -2: {
                    switch (MenuScreen.state) {
                        case 30:
                        case 40:
                        case 41:
                        case 42:
                        case 50: {
                            this.menu.handleKey(keyCode);
                            break;
                        }
                        case 51:
                        case 110:
                        case 120: {
                            ScrollText.instance.handleKey(keyCode);
                            break;
                        }
                        case 100: {
                            GameScreen.instance.onKeyPressed(keyCode);
                            break;
                        }
                    }
                    break;
                }
                // Number, star and pound keys reach the game only in state 100, and only while it
                // is not over.
                case KEY_STAR:
                case KEY_NUM0:
                case KEY_NUM2:
                case KEY_NUM4:
                case KEY_NUM6:
                case KEY_NUM8:
                case KEY_NUM9:
                case KEY_POUND: {
                    switch (MenuScreen.state) {
                        case 100: {
                            if (!GameScreen.instance.gameOver) {
                                GameScreen.instance.onKeyPressed(keyCode);
                            }
                            break;
                        }
                    }
                    break;
                }
                case KEY_NUM1: {
                    // returnToMenu sets state 30, so the fall-through's state-110 test then fails
                    // and the game is not resumed.
                    if (MenuScreen.state == 110) {
                        MenuScreen.instance.returnToMenu();
                        CrazyApplesMidlet.workerThread = null;
                    }
                    // falls through: resumes the game if still paused
                }
                case KEY_NUM3: {
                    if (MenuScreen.state == 110) {
                        // Unlocks game input and returns to play.
                        GameScreen.instance.inputLocked = false;
                        this.showMenu(100);
                        MenuScreen.state = 100;
                        break;
                    }
                    break;
                }
            }
        }
        catch (Exception ex) {
            System.out.println("in catch : " + ex.getMessage());
        }
    }

    /**
     * Returns at once when the app is exiting. From the splash the semaphore is signalled three
     * times (before the 3000 ms wait, for state 30, and unconditionally), from the main menu
     * twice, and otherwise once.
     */
    public final void run() {
        if (CoreMidlet.isExitApp) {
            return;
        }
        try {
            if (MenuScreen.state == 10) {
                CoreMidlet.midlet.sem.signal();
                Thread.sleep(3000L);
                MenuScreen.state = 30;
            }
            if (MenuScreen.state == 30) {
                CoreMidlet.midlet.sem.signal();
            }
            CoreMidlet.midlet.sem.signal();
            System.gc();
            Runtime.getRuntime().gc();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Makes this canvas the current display and asks for a repaint.
     */
    public final void resume() {
        CoreMidlet.switchDisplay(this);
        this.repaint();
    }

    /**
     * Shows the main menu, then clears GameScreen.instance so the finished game can be collected,
     * and asks for garbage collection.
     */
    public final void returnToMenu() {
        this.showMenu(30);
        CoreMidlet.switchDisplay(MenuScreen.instance);
        GameScreen.instance = null;
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Opens the help menu with confirmPending set, so the back key returns to the game.
     */
    public final void showAbout() {
        this.showMenu(50);
        this.confirmPending = true;
    }

    /**
     * Opens the language menu with returnToGame set, so both select and back return to state 100.
     */
    public final void showLanguageMenu() {
        this.showMenu(41);
        this.returnToGame = true;
    }

    /**
     * Copies the canvas size into static fields that MenuList and render read for layout.
     */
    private void updateScreenMetrics() {
        SoftKeyLabels.height = this.getHeight();
        SoftKeyLabels.width = this.getWidth();
        SoftKeyLabels.halfWidth = SoftKeyLabels.width / 2;
        SoftKeyLabels.halfHeight = SoftKeyLabels.height / 2;
    }

    /**
     * Reloads this screen's header image, and the board, game-over, header and congratulation
     * images of a running game, for the current language. An IOException skips every later load in
     * that branch.
     */
    public final void applyLanguage() {
        if (CoreMidlet.SEL_LANGUAGE.equals("EN")) {
            try {
                this.headerImage = Image.createImage("/Header_EngText.PNG");
                if (GameScreen.instance != null) {
                    GameScreen.instance.boardImage = Image.createImage("/game_board.png");
                    GameScreen.instance.gameOverImage = Image.createImage("/game_over.png");
                    GameScreen.instance.headerImage = SoftKeyLabels.loadImage("/Header_EngText.PNG");
                    GameScreen.instance.congratsImage = SoftKeyLabels.loadImage("/cngrats_en.png");
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        else {
            try {
                this.headerImage = Image.createImage("/Header_HINText.PNG");
                if (GameScreen.instance != null) {
                    GameScreen.instance.boardImage = Image.createImage("/game_board_hin.png");
                    GameScreen.instance.gameOverImage = Image.createImage("/game_over_hin.png");
                    GameScreen.instance.headerImage = SoftKeyLabels.loadImage("/Header_HINText.PNG");
                    GameScreen.instance.congratsImage = SoftKeyLabels.loadImage("/cngrats_hin.png");
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
