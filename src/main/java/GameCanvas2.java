/*
 * Runs the front-end menus on a Canvas: a main menu, an options screen with sound and vibration
 * toggles, a scrolling help screen and an about screen, chosen by screenState. keyPressed only
 * latches a normalised key in pendingKey, and update must be called to act on it, while pointer
 * events act at once, marking a control on press and acting on release. Both paths reach
 * changeScreen, which either hands control to mainView or sets screenState, and paint draws
 * whatever screenState names. Help text is drawn by drawWrappedText from a bitmap font sheet,
 * clipped one glyph at a time. show must run before paint, since only it creates the sprites paint
 * draws.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas {
    public MainView mainView;
    /**
     * Highlighted main-menu entry, where -1 means none yet. It is static, so all instances share
     * it and it is kept across screen changes. With Continue shown, 0..4 run Continue, New,
     * Options, Help, About; without it, 0..3 start at New.
     */
    private static byte selectedIndex = -1;
    /**
     * Options-screen row: 0 is the sound toggle and 1 the vibration toggle. It is static and
     * starts at 0.
     */
    private static byte subSelection;
    /**
     * Font sheets indexed by the fontIndex of drawWrappedText; loadResources replaces slot 1.
     */
    public Image[] fontImages = new Image[2];
    public Image developerImage; 
    public Image optionImage;  
    public Image helpImage;  
    public Image aboutImage;
    public Image helpBackground; 
    /**
     * When true, the main menu gains a Continue entry at index 0, which moves every other entry
     * down one index and changes the layout.
     */
    public boolean continueEnabled = false;
    /**
     * Copies of mainView's flags that paint reads to pick the on or off sprite; changeScreen and
     * every toggle refresh them.
     */
    public boolean soundOn;
    public boolean vibrateOn;
    public ArrowSprite continueButton; 
    public ArrowSprite newButton; 
    public ArrowSprite optionButton; 
    public ArrowSprite helpButton; 
    public ArrowSprite aboutButton; 
    public ArrowSprite exitButton; 
    public ArrowSprite soundOnButton; 
    public ArrowSprite soundOffButton; 
    public ArrowSprite vibrateOnButton; 
    public ArrowSprite vibrateOffButton; 
    public ArrowSprite updownButton; 
    public int screenState = 6; // 2=option, 3=help, 4=about, 6=main menu
    public String helpText;
    /**
     * Last normalised key from keyPressed, waiting for update; 0 means none.
     */
    public int pendingKey = 0;
    /**
     * Help scroll position in text lines, kept in 0..7 by the pointer handlers.
     */
    public int scrollLevel;
    /**
     * y of the latest pointer press; scroll gestures measure against it.
     */
    public int dragStartY;
    /**
     * Set to 640 by the constructor and used for the help layout, apart from MainView.screenWidth,
     * which is used elsewhere.
     */
    public int screenWidth;
    /**
     * Advance width in pixels of each glyph, indexed by character code minus 33, so '!' is entry 0
     * and 'A' (65) is entry 32, width 15. It covers codes 33..128 and has one row, so only
     * fontIndex 0 can index it.
     */
    public   final static byte[][] charWidths = { {   4,    8,  15,  13,  19,  15,   4,   8,   8,   8,  14,   4,   8,   4,   9,  12,   8,
         12,  12,  13,  12,  12,  12,  12,  12,   4,   4,  12,  13,  13,  12,  23,
         15,  14,  15,  15,  14,  13,  17,  15,   5,  10,  15,  12,  18,  15,  17,
         14,  17,  17,  14,  14,  15,  15,  23,  15,  17,  14,   6,   9,   6,  10,
         14,   5,  12,  12,  10,  12,  12,   9,  12,  12,   4,   6,  11,   4,  17,
         12,  12,  12,  12,   8,  10,   6,  12,  13,  18,  11,  13,  12,   9,   4,
          9,  14,   0,   0 }};
          
    /**
     * Cell width and height of a glyph in the font sheet, 23 by 25. Font index f reads entries 2f
     * and 2f+1, so again only font 0 fits.
     */
    public final byte[] glyphSizes = { 23,25 };  
    /**
     * Loads both font sheets. A failed load is swallowed and leaves the slot null, and screenWidth
     * then stays 0, because it is set after the loads.
     */
    public GameCanvas2(MainView mainView) {
        this.mainView = mainView;
        try {
            this.fontImages[0] = Image.createImage("/res/font0.png");
            this.fontImages[1] = Image.createImage("/res/font2.png");
            this.screenWidth = 640;
        } catch (Exception e) {
        }
    }

    /**
     * Draws text in lines no wider than wrapWidth, starting at yPos and stepping down one cell
     * height plus 2 per line, until the text ends or a line would start below the clip. Each outer
     * pass measures one line from index i, draws its characters, then sets i past the break.
     * alignment 0 puts the left edge at xPos, 1 centres the line within wrapWidth from xPos, and
     * any other value makes the line end at xPos.
     */
    private void drawWrappedText(String inputString, Graphics g, int xPos, int yPos, int fontIndex, int wrapWidth, int alignment) {
        char[] charArray = inputString.toCharArray();
        int lineStart = 0;
        int lineEnd = 0;
        int wordWidth = 0;
        int currentLineWidth = 0;
        // Saved once, because clipRect only narrows the clip; each glyph narrows it to its own
        // cell and it is restored from these.
        int originalClipX = g.getClipX();
        int originalClipY = g.getClipY();
        int originalClipWidth = g.getClipWidth();
        int originalClipHeight = g.getClipHeight();
        // Set when a single word is wider than wrapWidth and must be cut mid-word; it keeps the
        // cut character for the next line.
        boolean isLongWord = false;

        for (int i = 0; i < charArray.length; i++) {
            currentLineWidth = 0;
            wordWidth = 0;
            int scanIndex = i;
            lineStart = i;

            // lineEnd marks the last break point (space, newline or unknown char) that still fits
            while (currentLineWidth + wordWidth <= wrapWidth) {
                // End of text or a newline closes the line with the pending word included; lineEnd
                // then points at the newline, which is skipped.
                if (scanIndex == charArray.length || charArray[scanIndex] == '\n') {
                    currentLineWidth += wordWidth;
                    lineEnd = scanIndex;
                    break;
                }

                // A space or no-break space (160) commits the pending word and starts the next one
                // at 5. The space's width therefore counts only if a word follows it on the same
                // line, and a trailing space adds nothing.
                if (charArray[scanIndex] == ' ' || charArray[scanIndex] == 160) {
                    currentLineWidth += wordWidth;
                    lineEnd = scanIndex;
                    wordWidth = 5;
                } else if (charArray[scanIndex] > ' ' && charArray[scanIndex] <= 127) {
                    wordWidth += charWidths[fontIndex][charArray[scanIndex] - 33];

                    // A word that alone is wider than wrapWidth is cut before the overflowing
                    // character, so every line holds something. With wrapWidth 30, 'WWW' gives 23,
                    // then 46 at the second W, so the line is cut at index 1 and holds one W.
                    if (currentLineWidth == 0 && wordWidth > wrapWidth) {
                        currentLineWidth += wordWidth;
                        lineEnd = scanIndex;
                        isLongWord = true;
                        break;
                    }
                } else {
                    // Control characters other than newline, and all non-ASCII characters, act as
                    // a break and start the next word at 3.
                    currentLineWidth += wordWidth;
                    lineEnd = scanIndex;
                    wordWidth = 3;
                }
                scanIndex++;
            }

            int xOffset = 0;
            if (alignment == 0) {
                xOffset = xPos;
            } else if (alignment == 1) {
                // Minus binds tighter than shift, so the offset is (wrapWidth - currentLineWidth)
                // >> 1; for wrapWidth 520 and a 300-wide line, the line starts 110 px right of
                // xPos.
                xOffset = xPos + (wrapWidth - currentLineWidth >> 1);
            } else {
                xOffset = xPos - currentLineWidth;
            }

            int charValue;
			// A line that ends above the clip is measured but not drawn, so scrolled-off text
			// still advances yPos. With the help clip top at 100 and scrollLevel 2, lines start at
			// 46, 73 and 100; the first two are below 75 and skipped.
			if (yPos >= originalClipY - glyphSizes[1]) {
                for (int j = lineStart; j < lineEnd; ++j) {
                    charValue = charArray[j] - 33;

                    // Only characters above space are drawn; spaces, the no-break space and
                    // control characters, a newline included, just move the pen 5 px.
                    if (charArray[j] > ' ' && charArray[j] != 160) {
                        if (charArray[j] <= 127) {
                            // The sheet holds 16 glyphs per column: charValue >> 4 picks the
                            // column and & 15 the row. The whole sheet is drawn offset so that
                            // cell lands at (xOffset, yPos), and the clip hides the rest. For 'A',
                            // charValue 32 gives column 2, row 0, so the sheet is drawn 46 px to
                            // the left.
                            g.clipRect(xOffset, yPos, charWidths[fontIndex][charValue] + 1, glyphSizes[fontIndex * 2 + 1]);
                            g.drawImage(fontImages[fontIndex], xOffset - (charValue >> 4) * glyphSizes[fontIndex * 2], yPos - (charValue & 15) * glyphSizes[fontIndex * 2 + 1], Graphics.TOP | Graphics.LEFT);
                            xOffset += charWidths[fontIndex][charValue];
                        } else if (charArray[j] != 8217 && charArray[j] != 8216 && charArray[j] != 8219) {
                            xOffset += 3;
                        } else {
                            // Rewritten in the local array copy to 39, the ASCII apostrophe, and
                            // drawn with that glyph.
                            charArray[j] = 39;
                            charValue = charArray[j] - 33;
                            g.clipRect(xOffset, yPos, charWidths[fontIndex][charValue] + 1, glyphSizes[fontIndex * 2 + 1]);
                            g.drawImage(fontImages[fontIndex], xOffset - (charValue >> 4) * glyphSizes[fontIndex * 2], yPos - (charValue & 15) * glyphSizes[fontIndex * 2 + 1], Graphics.TOP | Graphics.LEFT);
                            xOffset += charWidths[fontIndex][charValue];
                        }
                    } else {
                        xOffset += 5;
                    }

                    // Restoring after each character stops one glyph's clipRect from narrowing the
                    // next to an empty area.
                    g.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);
                }
            }

            g.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);
            // Line pitch is the cell height plus 2, which is 27 px for font 0, the same step paint
            // uses for scrolling.
            yPos += glyphSizes[fontIndex * 2 + 1] + 2;
            // The loop's i++ then moves past the break character; after a long-word cut, the -1
            // cancels it so the cut character opens the next line.
            i = lineEnd - (isLongWord ? 1 : 0);
            isLongWord = false;

            // Stops once the next line would start below the clip, so text past the visible area
            // is neither measured nor drawn.
            if (yPos > originalClipY + originalClipHeight) {
                return;
            }
        }
    }

    /**
     * Loads the screen images, creates the sprites, then lays out the main-menu column. Menu and
     * toggle sprites are built only if absent, but positions are set on every call. Any failure is
     * printed and the rest of the loading is skipped, leaving later fields null.
     */
    private void loadResources() {
        try {
            // Replaces the font sheet the constructor put in slot 1.
            this.fontImages[1] = Image.createImage("/res/font11.png");
            this.aboutImage = Image.createImage("/res/about1.png");
            this.optionImage = Image.createImage("/res/option1.png");
            this.helpImage = Image.createImage("/res/help1.png");
            this.developerImage = Image.createImage("/res/deve.png");
            this.helpBackground = Image.createImage("/res/helpbg.png");
            this.updownButton = new ArrowSprite(450, 260, "/res/updown.png", "/res/updown.png");

            if (optionButton == null) {
            	continueButton = new ArrowSprite(0, 0, "/res/continue0.png", "/res/continue0.png");
            	newButton = new ArrowSprite(0, 0, "/res/new0.png", "/res/new0.png");
            	optionButton = new ArrowSprite(0, 0, "/res/option0.png", "/res/option0.png");
            	helpButton = new ArrowSprite(0, 0, "/res/help0.png", "/res/help0.png");
            	aboutButton = new ArrowSprite(0, 0, "/res/about0.png", "/res/about0.png");
            	exitButton = new ArrowSprite(570, 320, "/res/exit0.png", "/res/exit.png");
            }

            // With Continue shown, the column starts higher, at (screenHeight - 175) >> 1, with 50
            // px steps; without it, it starts at (screenHeight - 140) >> 1 with 45 px steps. The
            // small x offsets stagger the entries.
            if (this.continueEnabled) {
            	continueButton.setPosition(MainView.screenWidth - 250, MainView.screenHeight - 175 >> 1);
            	newButton.setPosition(continueButton.x - 5, continueButton.y + 50);
            	optionButton.setPosition(continueButton.x + 10, newButton.y + 50);
            	helpButton.setPosition(continueButton.x + 25, optionButton.y + 50);
                aboutButton.setPosition(continueButton.x + 8, helpButton.y + 50);
            } else {
            	newButton.setPosition(MainView.screenWidth - 250, MainView.screenHeight - 140 >> 1);
                optionButton.setPosition(newButton.x + 6, newButton.y + 45);
                helpButton.setPosition(newButton.x + 20, optionButton.y + 45);
                aboutButton.setPosition(newButton.x + 13, helpButton.y + 45);
            }

            // Each on and off pair shares one spot, because paint draws only one of each pair and
            // moves them again before drawing.
            if (soundOnButton == null) {
            	soundOnButton = new ArrowSprite(MainView.screenWidth >> 1, MainView.screenHeight >> 1, "/res/soundon0.png", "/res/soundon0.png");
            	soundOffButton = new ArrowSprite(MainView.screenWidth >> 1, MainView.screenHeight >> 1, "/res/soundoff0.png", "/res/soundoff0.png");
                vibrateOnButton = new ArrowSprite(MainView.screenWidth >> 1, 160, "/res/vibrateon0.png", "/res/vibrateon0.png");
                vibrateOffButton = new ArrowSprite(MainView.screenWidth >> 1, 160, "/res/vibrateoff0.png", "/res/vibrateoff0.png");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the latched key, if any; calling it once per frame makes each press act once.
     */
    public final void update() {
        this.dispatchPendingKey();
    }

    /**
     * The key latched by keyPressed is handled once per update and then cleared. Key codes: -7
     * right soft key (back or exit), KEY_NUM2 up, KEY_NUM5 select, KEY_NUM8 down.
     */
    private void dispatchPendingKey() {
        switch (pendingKey) {
            case -7:
                // The right soft key returns from options, help or about to the menu, and exits
                // the application from the menu itself.
                if (screenState == 2 || screenState == 3 || screenState == 4) {
                    changeScreen((byte) 6);
                } else if (screenState == 6) {
                    MainView.midlet.exit();
                }
                break;
            case KEY_NUM2:
                if (screenState == 6 && continueEnabled) {
                    // Adding count-1 and taking the modulus moves up with wrap-around: 5 items
                    // when Continue is shown, otherwise 4. Starting from -1, the first press gives
                    // 3 with Continue and 2 without.
                    selectedIndex = (byte) ((selectedIndex + 4) % 5);
                    pendingKey = 0;
                } else if (screenState == 6) {
                    selectedIndex = (byte) ((selectedIndex + 3) % 4);
                }
                // In options, up picks the sound row and also resets selectedIndex to 0, so the
                // first menu entry is highlighted on return.
                if (screenState == 2) {
                    subSelection = 0; 
                    selectedIndex = 0;
                }
                break;
            case KEY_NUM5:
                if (screenState == 6) {
                    // With nothing chosen yet, select takes the first entry.
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    // Without Continue, indices start at New, so adding 1 maps them onto
                    // changeScreen's numbering, where 0 is Continue and 1 is New. Keys reach at
                    // most 4, so exit comes only from the soft key or the exit button.
                    if (!continueEnabled) {
                        changeScreen((byte) (selectedIndex + 1));
                    } else {
                        changeScreen(selectedIndex);
                    }
                } else if (screenState == 2) {
                    // Select toggles the highlighted setting in mainView and mirrors it for paint.
                    if (subSelection == 0) {
                        mainView.soundEnabled = !mainView.soundEnabled;
                        soundOn = mainView.soundEnabled;
                    }
                    if (subSelection == 1) {
                        mainView.vibrationEnabled = !mainView.vibrationEnabled;
                        vibrateOn = mainView.vibrationEnabled;
                    }
                }
                break;
            case KEY_NUM8:
                if (screenState == 6 && continueEnabled) {
                    // Down wraps from the last entry to 0; from -1 the first press gives 0.
                    selectedIndex = (byte) ((selectedIndex + 1) % 5);
                } else if (screenState == 6) {
                    selectedIndex = (byte) ((selectedIndex + 1) % 4);
                }
                // In options, down picks the vibration row.
                if (screenState == 2) {
                    subSelection = 1;
                }
                pendingKey = 0;
                break;
        }
        // Cleared on every path, so keys the switch ignores, such as the folded left soft key and
        // digits 4 and 6, are dropped.
        pendingKey = 0;
    }

    /**
     * Draws the screen named by screenState over what is already on the Graphics; nothing here
     * clears it first.
     */
    public final void paint(Graphics g) {
        switch (this.screenState) {
            case 2:
                g.drawImage(this.optionImage, 460, 100, Graphics.HCENTER | Graphics.VCENTER);
                // The back arrow belongs to mainView and is moved to the lower right on each
                // sub-screen.
                mainView.arrow.setPosition(565, 305);
                mainView.arrow.draw(g);
                // x is (screenWidth + 140) >> 1, which is 390 on a 640-wide screen; the vibration
                // pair sits at 375.
                this.soundOnButton.setPosition(MainView.screenWidth + 140 >> 1, 130);
                this.soundOffButton.setPosition(MainView.screenWidth + 140 >> 1, 130);
                this.vibrateOnButton.setPosition(MainView.screenWidth + 110 >> 1, 180);
                this.vibrateOffButton.setPosition(MainView.screenWidth + 110 >> 1, 180);
                (this.soundOn ? this.soundOnButton : this.soundOffButton).draw(g);
                (this.vibrateOn ? this.vibrateOnButton : this.vibrateOffButton).draw(g);
                // The selected row is drawn a second time with highlight 1, then highlight is set
                // back to 0. The highlighted look lasts one frame and the sprite's stored value is
                // unchanged; a sprite whose highlight is already nonzero is left as drawn.
                switch (subSelection) {
                    case 0:
                        if (this.soundOn) {
                            if (this.soundOnButton.highlight == 0) {
                                this.soundOnButton.highlight = 1;
                                this.soundOnButton.draw(g);
                                this.soundOnButton.highlight = 0;
                            }
                            break;
                        }
                        if (this.soundOffButton.highlight == 0) {
                            this.soundOffButton.highlight = 1;
                            this.soundOffButton.draw(g);
                            this.soundOffButton.highlight = 0;
                        }
                        break;
                    case 1:
                        if (this.vibrateOn) {
                            if (this.vibrateOnButton.highlight == 0) {
                                this.vibrateOnButton.highlight = 1;
                                this.vibrateOnButton.draw(g);
                                this.vibrateOnButton.highlight = 0;
                            }
                            break;
                        }
                        if (this.vibrateOffButton.highlight == 0) {
                            this.vibrateOffButton.highlight = 1;
                            this.vibrateOffButton.draw(g);
                            this.vibrateOffButton.highlight = 0;
                        }
                        break;
                    default: 
                        (this.soundOn ? this.soundOnButton : this.soundOffButton).highlight = 0;
                        if (this.vibrateOn) {
                            this.vibrateOnButton.highlight = 0;
                            break;
                        }
                        this.vibrateOffButton.highlight = 0;
                }
                return;
                
            case 3:
                // The background is centred at screenWidth - 320, the middle of a 640-wide screen.
                g.drawImage(this.helpBackground, this.screenWidth - 320, 0, Graphics.HCENTER | Graphics.TOP);
                mainView.arrow.setPosition(565, 305);
                mainView.arrow.draw(g);
                g.setFont(Fonts.largeFont);
                g.drawImage(this.helpImage, 300, 80, Graphics.HCENTER | Graphics.VCENTER);
                // The text scrolls one line a step under the title.
                g.setClip(0, 100, this.screenWidth, MainView.screenHeight - 100);
                // Each scroll level lifts the text by one 27 px line from y 100, and
                // drawWrappedText skips lines moved above the clip. Text wraps at 520 px from x
                // 60, left aligned.
                this.drawWrappedText(helpText, g, 60, 100 - this.scrollLevel * (glyphSizes[1] + 2), 0, 520, 0);
                // The full-screen clip is put back so later drawing is not confined below the
                // title.
                g.setClip(0, 0, this.screenWidth, MainView.screenHeight);
                return;
                
            case 4:
                g.drawImage(this.aboutImage, 470, 80, Graphics.HCENTER | Graphics.VCENTER);
                mainView.arrow.setPosition(565, 305);
                mainView.arrow.draw(g);
                g.drawImage(this.developerImage, 470, 130, Graphics.HCENTER | Graphics.VCENTER);
                g.setFont(Fonts.smallFont);
                g.setColor(0xFFFFFF);
                g.drawImage(MainView.logoImage, 390, 230, Graphics.VCENTER | Graphics.LEFT);
                return;
                
            case 6:
                // Only the Continue layout is recomputed here, with 45 px steps in place of the 50
                // px steps of loadResources; without Continue, the layout from loadResources
                // stands.
                if (this.continueEnabled) {
                	continueButton.setPosition(MainView.screenWidth - 250, MainView.screenHeight - 175 >> 1);
                	newButton.setPosition(continueButton.x - 5, continueButton.y + 45);
                	optionButton.setPosition(continueButton.x + 10, newButton.y + 45);
                	helpButton.setPosition(continueButton.x + 25, optionButton.y + 45);
                	aboutButton.setPosition(continueButton.x + 13, helpButton.y + 45);
                	exitButton.setPosition(570, 320);
                	// Continue is then moved up 2 or 3 px from the point the others were placed
                	// from: (screenHeight - 180) >> 1 against (screenHeight - 175) >> 1, which for
                	// a height of 360 is 90 against 92.
                	continueButton.setPosition(MainView.screenWidth - 250, MainView.screenHeight - 180 >> 1);
                	continueButton.draw(g);
                }
                newButton.draw(g);
                optionButton.draw(g);
                helpButton.draw(g);
                aboutButton.draw(g);
                exitButton.draw(g);
                // Same highlight overlay as on the options screen, with case numbers matching
                // selectedIndex; -1 highlights nothing.
                if (this.continueEnabled) {
                    switch (selectedIndex) {
                        case 0:
                            if (continueButton.highlight == 0) {
                            	continueButton.highlight = 1;
                            	continueButton.draw(g);
                            	continueButton.highlight = 0;
                            }
                            break;
                        case 1:
                            if (newButton.highlight == 0) {
                            	newButton.highlight = 1;
                            	newButton.draw(g);
                            	newButton.highlight = 0;
                            }
                            break;
                        case 2:
                            if (optionButton.highlight == 0) {
                            	optionButton.highlight = 1;
                            	optionButton.draw(g);
                            	optionButton.highlight = 0;
                            }
                            break;
                        case 3:
                            if (helpButton.highlight == 0) {
                            	helpButton.highlight = 1;
                            	helpButton.draw(g);
                            	helpButton.highlight = 0;
                            }
                            break;
                        case 4:
                            if (aboutButton.highlight == 0) {
                            	aboutButton.highlight = 1;
                            	aboutButton.draw(g);
                            	aboutButton.highlight = 0;
                            }
                            break;
                    }
                    return;
                }
                
                // Without Continue, index 0 is New.
                switch (selectedIndex) {
                    case 0:
                        if (newButton.highlight == 0) {
                        	newButton.highlight = 1;
                        	newButton.draw(g);
                        	newButton.highlight = 0;
                        }
                        break;
                    case 1:
                        if (optionButton.highlight == 0) {
                        	optionButton.highlight = 1;
                        	optionButton.draw(g);
                        	optionButton.highlight = 0;
                        }
                        break;
                    case 2:
                        if (helpButton.highlight == 0) {
                        	helpButton.highlight = 1;
                        	helpButton.draw(g);
                        	helpButton.highlight = 0;
                        }
                        break;
                    case 3:
                        if (aboutButton.highlight == 0) {
                        	aboutButton.highlight = 1;
                        	aboutButton.draw(g);
                        	aboutButton.highlight = 0;
                        }
                        break;
                }
        }
    }

    /**
     * Loads resources on first display only, so loadResources does not lay out later changes to
     * continueEnabled; paint handles the Continue layout itself.
     */
    public final void show() {
        if (this.newButton == null) {
            this.loadResources();
        }
        mainView.arrow.setPosition(237,308);
    }

    /**
     * Takes a screen number in the menu's full numbering: 0 resumes the game view and starts play
     * through mainView, 1 hands over to mainView state 7, 5 exits, and any other value becomes
     * screenState. Help text is created the first time help is entered, and the sound and
     * vibration flags are copied from mainView on every call.
     */
    private void changeScreen(byte screenIndex) {
        if (screenIndex == 0) {
            mainView.gameView.resume();
            mainView.startGame();
        }else if (screenIndex == 1) {
            mainView.setState(7);
        } else if (screenIndex == 5) {
            MainView.midlet.exit();
        } else {
            this.screenState = screenIndex;
        }
        // Tests screenState after the update, so only a switch to help, or a call made while help
        // is shown, fills the text.
        if (this.screenState == 3 && 
        	this.helpText == null) {
            this.helpText = "Experience the fun of Holi in an Indian village.  Squirt colours on others and avoid being splattered by colour your self.  A fun game bringing back the joy of Holi.\nThe game invloves 5 levels, Each level you get a time limit of 3 min.\n To play, Touch the character to sprinkle water.";
        }
        this.soundOn = mainView.soundEnabled;
        this.vibrateOn = mainView.vibrationEnabled;
    }

    /**
     * Held and repeated keys are ignored; each press acts once through keyPressed.
     */
    public final void keyRepeated(int keyCode) {
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Soft keys are folded to -6 and -7 whatever their sign, along with the extra codes 21 and 11.
     * The digit keys 2, 4, 5, 6 and 8 are kept, other keys map through their game action onto
     * them, while '*' and unmapped keys are ignored.
     */
    public final void keyPressed(int keyCode) {
        // Math.abs accepts either sign, so a device reporting 6 or -6 gets the same result.
        if (Math.abs(keyCode) == 6 || Math.abs(keyCode) == 21) {
            System.out.println("KEY_LEFT_SOFT");
            keyCode = -6;
        } else if (Math.abs(keyCode) == 7 || Math.abs(keyCode) == 11) {
            keyCode = -7;
        } else if (keyCode == KEY_NUM2 || keyCode == KEY_NUM4 || keyCode == KEY_NUM5
                || keyCode == KEY_NUM6 || keyCode == KEY_NUM8) {
            // kept as it is
        } else if (keyCode == KEY_STAR) {
            return;
        } else {
            // Keys with no digit meaning fall back to their game action, and actions other than
            // the five listed are dropped.
            switch (this.getGameAction(keyCode)) {
                case UP:
                    keyCode = KEY_NUM2;
                    break;
                case LEFT:
                    keyCode = KEY_NUM4;
                    break;
                case RIGHT:
                    keyCode = KEY_NUM6;
                    break;
                case DOWN:
                    keyCode = KEY_NUM8;
                    break;
                case FIRE:
                    keyCode = KEY_NUM5;
                    break;
                default:
                    return;
            }
        }
        // Only the latest key before update is kept; an earlier key not yet handled is
        // overwritten.
        this.pendingKey = keyCode;
    }

    /**
     * Records the press y for scrolling and marks which control is touched; switching screens
     * waits for pointerReleased.
     */
    public final void pointerPressed(int x, int y) {
        this.dragStartY = y;

        switch (this.screenState) {
            case 2:
                // A touch on the back arrow takes precedence over the toggles.
                if (mainView.arrow.pressed(x, y)) return;

                // Only the visible sprite of each pair is hit-tested, and a hit moves the
                // highlight to that row.
                if (this.soundOn) {
                    if (this.soundOnButton.pressed(x, y)) {
                        subSelection = 0;
                    }
                } else if (this.soundOffButton.pressed(x, y)) {
                    subSelection = 0;
                }

                if (this.vibrateOn) {
                    if (this.vibrateOnButton.pressed(x, y)) {
                        subSelection = 1;
                    }
                } else if (this.vibrateOffButton.pressed(x, y)) {
                    subSelection = 1;
                }
                return;

            case 3:
            case 4:
                // The results are not used here; pointerReleased checks the same sprites.
                this.updownButton.pressed(x, y);
                mainView.arrow.pressed(x, y);
                return;

            case 6:
                // A touched entry becomes the highlighted one, using the index for the current
                // layout; the first hit in order wins.
                if (this.continueEnabled) {
                    if (this.continueButton.pressed(x, y)) {
                        selectedIndex = 0;
                        return;
                    }
                }

                if (this.newButton.pressed(x, y)) {
                    selectedIndex = (byte) (this.continueEnabled ? 1 : 0);
                    return;
                }

                if (this.optionButton.pressed(x, y)) {
                    selectedIndex = (byte) (this.continueEnabled ? 2 : 1);
                    return;
                }

                if (this.helpButton.pressed(x, y)) {
                    selectedIndex = (byte) (this.continueEnabled ? 3 : 2);
                    return;
                }

                if (this.aboutButton.pressed(x, y)) {
                    selectedIndex = (byte) (this.continueEnabled ? 4 : 3);
                    return;
                }

                this.exitButton.pressed(x, y);
        }
    }

    /**
     * Acts on the control under the finger at release: toggles flip settings and menu entries
     * switch screens. On help, a release over the up-down control scrolls by the vertical distance
     * since the press.
     */
    public final void pointerReleased(int x, int y) {
        byte selected;

        // The back arrow returns any sub-screen to the main menu; on the menu itself, the release
        // falls through to the menu checks.
        if (mainView.arrow.released(x, y)) {
            if (this.screenState != 6) {
                this.changeScreen((byte) 6);
                return;
            }
        }

        switch (this.screenState) {
            case 2:
                // Sound and vibration are tested in different forms, but both hit-test only the
                // shown sprite and flip the mainView setting.
                if (this.soundOn ? this.soundOnButton.released(x, y) : this.soundOffButton.released(x, y)) {
                    mainView.soundEnabled = !mainView.soundEnabled;
                    this.soundOn = mainView.soundEnabled;
                }

                if (this.vibrateOn) {
                    if (this.vibrateOnButton.released(x, y)) {
                        mainView.vibrationEnabled = !mainView.vibrationEnabled;
                        this.vibrateOn = mainView.vibrationEnabled;
                    }
                } else if (this.vibrateOffButton.released(x, y)) {
                    mainView.vibrationEnabled = !mainView.vibrationEnabled;
                    this.vibrateOn = mainView.vibrationEnabled;
                }
                return;

            case 3:
                if (!this.updownButton.released(x, y)) return;

                // Moving the finger down more than 10 px scrolls back toward the top, and moving
                // it up more than 10 px scrolls further; the level stays within 0..7.
                if (y - this.dragStartY > 10) {
                    if (this.scrollLevel > 0) {
                        this.scrollLevel--;
                    }
                } else if (y - this.dragStartY < -10 && this.scrollLevel <= 6) {
                    this.scrollLevel++;
                }
                return;

            case 6:
                // Exit is checked first and ends the application.
                if (this.exitButton.released(x, y)) {
                    MainView.midlet.exit();
                    return;
                }

                if (this.continueEnabled) {
                    if (this.continueButton.released(x, y)) {
                        selectedIndex = 0;
                        this.changeScreen(selectedIndex);
                        return;
                    }
                }

                // selected uses changeScreen's numbering, 1 for New to 4 for About, whatever the
                // layout; a release over none of them does nothing.
                if (this.newButton.released(x, y)) {
                    selected = 1;
                } else if (this.optionButton.released(x, y)) {
                    selected = 2;
                } else if (this.helpButton.released(x, y)) {
                    selected = 3;
                } else {
                    if (!this.aboutButton.released(x, y)) return;
                    selected = 4;
                }

                // The menu numbers its entries from New without Continue, one below this.
                selectedIndex = (byte) (this.continueEnabled ? selected : selected - 1);
                this.changeScreen(selected);
                return;
        }
    }

    /**
     * Scrolls help while dragging, with the same 10 px rule and 0..7 range as on release.
     * dragStartY is not updated here, so each drag event while the finger stays more than 10 px
     * away steps once more.
     */
    public final void pointerDragged(int x, int y) {
        if (this.screenState == 3) {
            if (y - this.dragStartY > 10) {
                if (this.scrollLevel > 0) {
                    this.scrollLevel--;
                }
            } else if (y - this.dragStartY < -10 && this.scrollLevel <= 6) {
                this.scrollLevel++;
            }
        }
    }
}
