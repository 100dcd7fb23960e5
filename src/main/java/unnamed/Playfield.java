/*
 * Runs a falling-block puzzle on a grid of board cells, each drawn as 2x2 texture tiles, and keeps
 * the owner codes in cellOwners and the tiles in pixels in step. The host calls update each tick.
 * While the phase is 103, fall moves the active piece down one cell per fall delay; when it can't
 * move, fall writes the piece into both grids and spawns the next one. After that, updateLock
 * alternates between dropping loose blocks one cell at a time and clearing full rows. Player input
 * arrives through the controls object, which changes the piece position and the moved and
 * shapeChanged flags; a reader clears those flags with clearChanges. Phase and score changes go
 * back to the host through setPhase, notifyHandler and insertScore.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class Playfield implements GameMap, Updatable, EventListener {

    private final LevelConfig[] levels;
    private final SkinLoader game;
    private final GameSettings host;
    private final int tileColumns;
    private final int tileRows;
    private final int boardWidth;
    private final int boardHeight;
    private final Random random;
    /**
     * Indexed [cell column][cell row]. 0 marks an empty cell; any other value is the code of the
     * piece that filled it, so the cells of one piece can be found as a connected group with the
     * same value.
     */
    private final int[][] cellOwners;
    /**
     * Working copy of cellOwners for the block searches, which overwrite visited cells with -1;
     * copyGrid refills it before each search.
     */
    private final int[][] scratch;
    /**
     * Indexed [tile column][tile row]. Board cell (c, r) covers tiles 2c..2c+1 by 2r..2r+1, and 0
     * is a blank tile.
     */
    private final byte[][] pixels;
    /**
     * Set whenever the grids change; only controls.clearChanges clears it.
     */
    private boolean dirty;
    /**
     * True while the settle cycle in updateLock still has blocks to drop or rows to clear.
     */
    private boolean pendingClear;
    /**
     * One 4x4 shape grid per rotation, indexed [dy][dx]; pieceTextures holds the matching 8x8 tile
     * grids.
     */
    private byte[][][] pieceShapes;
    private byte[][][] pieceTextures;
    /**
     * Seed modulo the shape count picks the shape. Each new seed is rounded up past the next
     * multiple of that count, so within a level each placed piece leaves a distinct code in
     * cellOwners.
     */
    private int pieceSeed;
    private int nextPieceSeed;
    private int rotation;
    /**
     * Piece position in tile units. pieceX >> 1 and pieceY >> 1 give the board cell, and each move
     * changes the position by 2.
     */
    private int pieceX;
    private int pieceY;
    private boolean moved;
    private boolean shapeChanged;
    /**
     * Set when a piece has been written into the grids, so the next settle step starts the
     * drop-and-clear cycle.
     */
    private boolean locked;
    /**
     * Pieces spawned in this level, compared with the level's block count in spawn.
     */
    private int pieceCount;
    private int level;
    /**
     * High-score position returned by insertScore, or -1 when no entry was made.
     */
    private int place;
    private int score;
    private LevelConfig levelConfig;
    /**
     * Times of the last fall step and the last settle step; startLevel resets both to 0.
     */
    private int lastFallTime;
    private int lastMoveTime;

    /**
     * The host's skin must already be loaded, because the board size comes from its column and row
     * counts. Each board dimension is half the tile count, and an odd tile count leaves its last
     * tile unused.
     */
    public Playfield(GameSettings host) {
        this.host = host;
        this.host.addListener(this);
        game = this.host.getSkin();
        tileColumns = game.getColumnCount();
        tileRows = game.getRowCount();
        boardWidth = tileColumns / 2;
        boardHeight = tileRows / 2;
        cellOwners = new int[boardWidth][];
        scratch = new int[boardWidth][];
        pixels = new byte[tileColumns][];

        for(int col = 0; col < boardWidth; ++col) {
            cellOwners[col] = new int[boardHeight];
            scratch[col] = new int[boardHeight];
        }

        for(int row = 0; row < tileColumns; ++row) {
            pixels[row] = new byte[tileRows];
        }

        random = new Random(System.currentTimeMillis());
        levels = createLevels();
        // Clears the grids and spawns the first piece of level 1.
        reset();
    }

    public BlockControls getControls() {
        return controls;
    }

    public byte getTexture(int x, int y) {
        return pixels[x][y];
    }

    public int getOwner(int x, int y) {
        return cellOwners[x][y];
    }

    public boolean isChanged() {
        return dirty;
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }

    public int getPlace() {
        return place;
    }

    public int getBlockX() {
        return pieceX;
    }

    public int getBlockY() {
        return pieceY;
    }

    /**
     * Shape index of the active piece, using the same reduction that spawn used to pick its
     * shapes.
     */
    public int getBlock() {
        return pieceSeed % Blocks.shapeSets.length;
    }

    public int getNextBlock() {
        return nextPieceSeed % Blocks.shapeSets.length;
    }

    public byte[][] getBlockTextures() {
        return pieceTextures[rotation];
    }

    public boolean isBlockMoved() {
        return moved;
    }

    public boolean isShapeChanged() {
        return shapeChanged;
    }

    /**
     * The fall step runs before the settle step, so a piece locked on this tick has already set
     * locked when updateLock checks it.
     */
    public void update(int time) {
        if (host.getPhase() == 103) {
            fall(time);
            updateLock(time);
        }
    }

    private void fall(int time) {
        if (time - lastFallTime > levelConfig.fallDelay) {
            byte[][] shape = pieceShapes[rotation];
            byte[][] texture = pieceTextures[rotation];
            int col = pieceX >> 1;
            int row = pieceY >> 1;
            // If the cell below is free, the piece drops one cell (two tiles). Otherwise it is
            // written into the grids at its current cell and the next piece spawns.
            if (canPlace(shape, col, row + 1)) {
                pieceY += 2;
                moved = true;
                host.notifyHandler((byte) 3, (byte) 0);
            } else {
                placePiece(pieceSeed, shape, texture, col, row);
                spawn();
                locked = true;
                dirty = true;
            }
            lastFallTime = time;
        }
    }

    private void updateLock(int time) {
        if (time - lastMoveTime > levelConfig.settleDelay) {
            // Each settle step either drops one loose block by one cell or, when no block can
            // move, clears full rows. Clearing keeps the cycle going because removed rows may
            // leave blocks hanging. The cycle ends only on a step that moves nothing and clears
            // nothing.
            if (pendingClear) {
                pendingClear = tryRelocate();
                if (!pendingClear) {
                    int cleared = clearFullRows();
                    addScore(cleared);
                    pendingClear = cleared > 0;
                }
                if (pendingClear) {
                    dirty = true;
                }
            } else if (locked) {
                pendingClear = true;
                locked = false;
            }
            lastMoveTime = time;
        }
    }

    private void reset() {
        dirty = true;
        level = 1;
        place = -1;
        score = 0;
        startLevel(level);
    }

    private void nextLevel() {
        dirty = true;
        // Wraps after the last level: with 11 levels, level 3 goes to 4 and level 11 goes back to
        // 1.
        level = 1 + level % levels.length;
        startLevel(level);
    }

    private void startLevel(int level) {
        this.level = level;
        levelConfig = levels[this.level - 1];

        int col;
        int row;
        for(col = 0; col < boardWidth; ++col) {
            for(row = 0; row < boardHeight; ++row) {
                cellOwners[col][row] = 0;
            }
        }

        for(col = 0; col < tileColumns; ++col) {
            for(row = 0; row < tileRows; ++row) {
                pixels[col][row] = 0;
            }
        }

        lastFallTime = 0;
        lastMoveTime = 0;
        locked = false;
        pendingClear = false;
        pieceCount = 0;
        // The first seed must be nonzero because it becomes the first piece's code, and 0 in
        // cellOwners means empty. Later seeds are at least the shape count.
        nextPieceSeed = randomIndex();

        while(nextPieceSeed == 0) {
            nextPieceSeed = randomIndex();
        }

        pieceSeed = Blocks.shapeSets.length;
        spawn();
    }

    private void spawn() {
        // Reaching the level's block count calls endGame, which only changes the phase or submits
        // the score; the new piece below is still set up.
        if (pieceCount == levelConfig.blockCount) {
            endGame();
        }

        pieceSeed = nextPieceSeed;
        int shapeIndex = pieceSeed % Blocks.shapeSets.length;
        pieceShapes = Blocks.shapeSets[shapeIndex];
        pieceTextures = Blocks.textureSets[shapeIndex];
        int offset = randomIndex();
        // Rounds the seed up to the next multiple of the shape count and adds a random offset, so
        // the result modulo the count equals that offset. With 7 shapes, seed 3 and offset 5 give
        // 3 + 7 - 3 + 5 = 12, and 12 % 7 = 5.
        nextPieceSeed += Blocks.shapeSets.length - nextPieceSeed % Blocks.shapeSets.length + offset;
        rotation = 0;
        // Centres the 8-tile-wide piece box; with 20 tile columns it starts at tile 6.
        pieceX = (tileColumns - 8) / 2;
        pieceY = 0;
        moved = true;
        shapeChanged = true;
        ++pieceCount;
        // A new piece that overlaps filled cells ends the game.
        if (!canPlace(pieceShapes[rotation], pieceX >> 1, pieceY >> 1)) {
            submitScore();
        }
    }

    private void submitScore() {
        String scoreText = String.valueOf(score);
        String levelText = String.valueOf(level);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.setTimeZone(TimeZone.getDefault());
        // Builds a zero-padded stamp of hour:minute month-day; hour 9, minute 5, month 3 and day 7
        // give "09:05 03-07".
        StringBuffer buffer = new StringBuffer();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (hour < 10) {
            buffer.append('0');
        }

        buffer.append(hour);
        buffer.append(":");
        if (minute < 10) {
            buffer.append('0');
        }

        buffer.append(minute);
        buffer.append(" ");
        if (month < 10) {
            buffer.append('0');
        }

        buffer.append(month);
        buffer.append("-");
        if (day < 10) {
            buffer.append('0');
        }

        buffer.append(day);
        // A zero score is not entered in the table. place stays -1, and both branches move to
        // phase 106.
        if (score != 0) {
            place = host.insertScore(scoreText, levelText, buffer.toString());
            host.setPhase((byte) 106);
        } else {
            place = -1;
            host.setPhase((byte) 106);
        }
    }

    /**
     * Levels before the last one move to phase 104; finishing the last level ends the game and
     * submits the score.
     */
    private void endGame() {
        if (level < levels.length) {
            host.setPhase((byte) 104);
        } else {
            submitScore();
        }
    }

    private LevelConfig[] createLevels() {
        // startLevel reads entry level - 1, and nextLevel wraps at this array's length.
        LevelConfig[] configs = new LevelConfig[]{new LevelConfig(700, 10, 50), new LevelConfig(600, 10, 50), new LevelConfig(500, 10, 50), new LevelConfig(450, 10, 50), new LevelConfig(400, 10, 50), new LevelConfig(300, 10, 50), new LevelConfig(200, 10, 50), new LevelConfig(100, 10, 50), new LevelConfig(80, 10, 50), new LevelConfig(50, 10, 70), new LevelConfig(50, 10, 50)};
        return configs;
    }

    private int clearFullRows() {
        int cleared = 0;

        // Scans rows top to bottom. The inner loop only needs to learn whether the row has an
        // empty cell, and it stops once it has seen both an empty and a filled cell.
        for(int row = 0; row < boardHeight; ++row) {
            boolean empty = false;
            boolean filled = false;

            for(int col = 0; col < boardWidth; ++col) {
                if (cellOwners[col][row] == 0) {
                    empty = true;
                }

                if (cellOwners[col][row] != 0) {
                    filled = true;
                }

                if (empty && filled) {
                    break;
                }
            }

            // A row with no empty cell is full.
            if (!empty) {
                ++cleared;

                // Shift everything above the full row down by one cell
                for(int col = 0; col < boardWidth; ++col) {
                    for(int y = row; y > 0; --y) {
                        cellOwners[col][y] = cellOwners[col][y - 1];
                    }

                    cellOwners[col][0] = 0;
                }

                // The tile grid shifts by two tile rows to match, and the top two tile rows are
                // blanked. Clearing cell row 3 (tile rows 6 and 7) moves tile rows 0..5 to 2..7.
                for(int px = 0; px < tileColumns; ++px) {
                    for(int py = 2 * row; py > 1; --py) {
                        pixels[px][py] = pixels[px][py - 2];
                        pixels[px][py + 1] = pixels[px][py - 1];
                    }

                    pixels[px][0] = 0;
                    pixels[px][1] = 0;
                }

                // Recolours tiles on the seam between the shifted row and the row below it.
                updateRowColors(row);
                // Rechecks the same index, which now holds the row that was above.
                --row;
            }
        }

        return cleared;
    }

    /**
     * 1, 2, 3 and 4 rows score 1, 5, 25 and 100 points. Any other count scores 100 per row, so 0
     * rows add nothing and 5 rows add 500.
     */
    private void addScore(int cleared) {
        switch(cleared) {
            case 1:
                ++score;
                break;
            case 2:
                score += 5;
                break;
            case 3:
                score += 25;
                break;
            case 4:
                score += 100;
                break;
            default:
                score += cleared * 100;
        }

        if (cleared > 0) {
            host.notifyHandler((byte) 1, (byte) 0);
        }

    }

    /**
     * Tests each cell marked 1 in the 4x4 shape placed at board cell (col, row). Blank shape cells
     * may lie off the board, so col can be negative for a shape with empty left columns. Returns
     * false at the first marked cell that is off the board or already owned.
     */
    private boolean canPlace(byte[][] shape, int col, int row) {
        boolean ok = true;

        for(int dx = 0; dx < 4; ++dx) {
            for(int dy = 0; dy < 4; ++dy) {
                if (shape[dy][dx] == 1) {
                    int cx = col + dx;
                    int cy = row + dy;
                    ok = cx < boardWidth && cx >= 0 && cy < boardHeight && cy >= 0 && cellOwners[cx][cy] == 0;
                    if (!ok) {
                        return ok;
                    }
                }
            }
        }

        return ok;
    }

    /**
     * Writes the piece into both grids, clipping anything off the board. Zero entries are skipped,
     * so existing cells under blank parts of the box are kept. Each owner value is the shape entry
     * times code, so an entry of 1 stores the piece's code.
     */
    private void placePiece(int code, byte[][] shape, byte[][] texture, int col, int row) {
        for(int dx = 0; dx < 4; ++dx) {
            for(int dy = 0; dy < 4; ++dy) {
                int cx = col + dx;
                int cy = row + dy;
                if (cx < boardWidth && cx >= 0 && cy < boardHeight && cy >= 0 && shape[dy][dx] != 0) {
                    cellOwners[cx][cy] = shape[dy][dx] * code;
                }
            }
        }

        for(int dx = 0; dx < 8; ++dx) {
            for(int dy = 0; dy < 8; ++dy) {
                int px = 2 * col + dx;
                int py = 2 * row + dy;
                if (px < tileColumns && px >= 0 && py < tileRows && py >= 0 && texture[dy][dx] != 0) {
                    pixels[px][py] = texture[dy][dx];
                }
            }
        }

    }

    // Looks for one block that can drop a row, scanning upwards, and moves it
    private boolean tryRelocate() {
        // Moves at most one block per call, so a cascade plays out one cell per settle step.
        boolean found = false;
        // Starts one row above the bottom, since a block in the last row can't drop.
        int row = boardHeight - 2;

        search:
        while(row >= 0) {
            boolean filled = false;

            for(int col = 0; col < boardWidth; ++col) {
                if (cellOwners[col][row] != 0) {
                    filled = true;
                    if (canShiftBlock(col, row)) {
                        shiftBlock(col, row);
                        found = true;
                        break search;
                    }
                }
            }

            // A fully empty row stops the scan, so rows above it are not examined in this call.
            if (!filled) {
                found = false;
                break;
            }

            --row;
        }

        return found;
    }

    /**
     * Works on a scratch copy because floodCheck marks visited cells with -1.
     */
    private boolean canShiftBlock(int col, int row) {
        int code = cellOwners[col][row];
        copyGrid(cellOwners, scratch);
        return floodCheck(scratch, code, col, row);
    }

    // Visits all connected cells of one block and checks that each has room below
    private boolean floodCheck(int[][] grid, int code, int col, int row) {
        boolean ok = true;
        // A vertical pair coded 12 at rows 5 and 6, with row 7 empty, passes: row 5 sees 12 below
        // it and row 6 sees 0.
        if (grid[col][row] == code) {
            // A cell may move if it is above the bottom row and the cell below is empty, part of
            // the same block, or already visited (-1).
            ok = row < boardHeight - 1 && (grid[col][row + 1] == code || grid[col][row + 1] == -1 || grid[col][row + 1] == 0);
            grid[col][row] = -1;
            if (ok) {
                int colPlus = col + 1;
                int colMinus = col - 1;
                int rowPlus = row + 1;
                int rowMinus = row - 1;
                int cell;
                if (colPlus < boardWidth) {
                    cell = grid[colPlus][row];
                    if (cell == code) {
                        // &= always evaluates the call, so every connected neighbour is visited
                        // and marked even after one has failed.
                        ok &= floodCheck(grid, cell, colPlus, row);
                    }
                }

                if (colMinus >= 0) {
                    cell = grid[colMinus][row];
                    if (cell == code) {
                        ok &= floodCheck(grid, cell, colMinus, row);
                    }
                }

                if (rowPlus < boardHeight) {
                    cell = grid[col][rowPlus];
                    if (cell == code) {
                        ok &= floodCheck(grid, cell, col, rowPlus);
                    }
                }

                if (rowMinus >= 0) {
                    cell = grid[col][rowMinus];
                    if (cell == code) {
                        ok &= floodCheck(grid, cell, col, rowMinus);
                    }
                }
            }
        }

        return ok;
    }

    /**
     * Uses a fresh scratch copy so slideBlock can track visited cells while it moves the real
     * cells in cellOwners and pixels.
     */
    private void shiftBlock(int col, int row) {
        int code = cellOwners[col][row];
        copyGrid(cellOwners, scratch);
        slideBlock(scratch, code, col, row);
    }

    private void slideBlock(int[][] grid, int code, int col, int row) {
        if (grid[col][row] == code) {
            // Swaps the cell with the one below it in both grids, moving the block cell down one
            // row and the empty cell up. The four tile swaps move its 2x2 tiles down two tile
            // rows.
            int temp = cellOwners[col][row];
            cellOwners[col][row] = cellOwners[col][row + 1];
            cellOwners[col][row + 1] = temp;
            byte pixelTemp = pixels[2 * col][2 * row];
            pixels[2 * col][2 * row] = pixels[2 * col][2 * row + 2];
            pixels[2 * col][2 * row + 2] = pixelTemp;
            pixelTemp = pixels[2 * col + 1][2 * row];
            pixels[2 * col + 1][2 * row] = pixels[2 * col + 1][2 * row + 2];
            pixels[2 * col + 1][2 * row + 2] = pixelTemp;
            pixelTemp = pixels[2 * col + 1][2 * row + 1];
            pixels[2 * col + 1][2 * row + 1] = pixels[2 * col + 1][2 * row + 3];
            pixels[2 * col + 1][2 * row + 3] = pixelTemp;
            pixelTemp = pixels[2 * col][2 * row + 1];
            pixels[2 * col][2 * row + 1] = pixels[2 * col][2 * row + 3];
            pixels[2 * col][2 * row + 3] = pixelTemp;
            // Marking both cells as visited keeps the recursion from moving the cell below again.
            // tryRelocate finds the lower cell of a vertical pair at row 6 first; it moves to row
            // 7, then the neighbour above at row 5 moves into row 6.
            grid[col][row + 1] = -1;
            grid[col][row] = -1;
            int colPlus = col + 1;
            int colMinus = col - 1;
            int rowPlus = row + 1;
            int rowMinus = row - 1;
            int cell;
            if (colPlus < boardWidth) {
                cell = grid[colPlus][row];
                if (cell == code) {
                    slideBlock(grid, cell, colPlus, row);
                }
            }

            if (colMinus >= 0) {
                cell = grid[colMinus][row];
                if (cell == code) {
                    slideBlock(grid, cell, colMinus, row);
                }
            }

            if (rowPlus < boardHeight) {
                cell = grid[col][rowPlus];
                if (cell == code) {
                    slideBlock(grid, cell, col, rowPlus);
                }
            }

            if (rowMinus >= 0) {
                cell = grid[col][rowMinus];
                if (cell == code) {
                    slideBlock(grid, cell, col, rowMinus);
                }
            }

        }
    }

    private void updateRowColors(int row) {
        // oddRow is the bottom tile row of cell row `row`, and evenRow is the top tile row of the
        // row below.
        int oddRow = row * 2 + 1;

        for(int px = 0; px < tileColumns; ++px) {
            // Testing for the last tile row first keeps row + 1 from being read past the board.
            // Where the cell below has a different owner, or at the bottom of the board, tile
            // values 4, 5 and 6 become 7, 8 and 9.
            if (oddRow == tileRows - 1 || cellOwners[px >> 1][row + 1] != cellOwners[px >> 1][row]) {
                switch(pixels[px][oddRow]) {
                    case 4:
                        pixels[px][oddRow] = 7;
                        break;
                    case 5:
                        pixels[px][oddRow] = 8;
                        break;
                    case 6:
                        pixels[px][oddRow] = 9;
                }
            }
        }

        if (oddRow != tileRows - 1) {
            int evenRow = row * 2 + 2;

            // Same owner test for the top tile row of the cell below, where 4, 5 and 6 become 1, 2
            // and 3.
            for(int py = 0; py < tileColumns; ++py) {
                if (cellOwners[py >> 1][row + 1] != cellOwners[py >> 1][row]) {
                    switch(pixels[py][evenRow]) {
                        case 4:
                            pixels[py][evenRow] = 1;
                            break;
                        case 5:
                            pixels[py][evenRow] = 2;
                            break;
                        case 6:
                            pixels[py][evenRow] = 3;
                    }
                }
            }
        }

    }

    /**
     * Copies boardHeight entries of every column into target, overwriting whatever an earlier
     * search left there.
     */
    private void copyGrid(int[][] source, int[][] target) {
        for(int col = 0; col < boardWidth; ++col) {
            System.arraycopy(source[col], 0, target[col], 0, boardHeight);
        }

    }

    /**
     * Commands arrive on entry 4: 101 restarts from level 1, and 104 advances a level and sets
     * phase 102. A hints value of 106 also resets the game, whatever the entry, after the entry
     * check has run.
     */
    public void onEvent(byte entry, byte cmd, byte value, byte hints) {
        if (entry == 4) {
            switch(cmd) {
                case 101:
                    reset();
                    break;
                case 104:
                    nextLevel();
                    host.setPhase((byte) 102);
            }
        }

        switch(hints) {
            case 106:
                reset();
        }

    }

    public void onMessage(String s, String s1, String s2) {
    }

    /**
     * Index in the shape-set range, used both as the first seed and as the offset added in spawn.
     */
    private int randomIndex() {
        return Math.abs(random.nextInt()) % Blocks.shapeSets.length;
    }

    /**
     * Each move first tests the target cell with canPlace; when that cell is blocked it changes
     * nothing and returns false.
     */
    private final BlockControls controls = new BlockControls() {
        public boolean moveLeft(int time) {
            if (canPlace(pieceShapes[rotation], (pieceX >> 1) - 1, pieceY >> 1)) {
                pieceX -= 2;
                moved = true;
                return true;
            } else {
                return false;
            }
        }

        public boolean moveRight(int time) {
            if (canPlace(pieceShapes[rotation], (pieceX >> 1) + 1, pieceY >> 1)) {
                pieceX += 2;
                moved = true;
                return true;
            } else {
                return false;
            }
        }

        public boolean rotate(int time) {
            // Steps backwards through the rotations and wraps from 0 to the last one; with four
            // rotations the order is 0, 3, 2, 1.
            int index = rotation == 0 ? pieceShapes.length - 1 : rotation - 1;
            if (canPlace(pieceShapes[index], pieceX >> 1, pieceY >> 1)) {
                rotation = index;
                shapeChanged = true;
                return true;
            } else {
                return false;
            }
        }

        public boolean moveDown(int time) {
            if (canPlace(pieceShapes[rotation], pieceX >> 1, (pieceY >> 1) + 1)) {
                pieceY += 2;
                moved = true;
                return true;
            } else {
                return false;
            }
        }

        // Phases 101 and 102 both start play in phase 103. In phase 103 fire hard-drops the piece,
        // and in phase 106 it hands control back through setModeAndPhase. Only a successful drop
        // returns true.
        public boolean fire(int time) {
            boolean result = false;
            switch(host.getPhase()) {
                case 101:
                    host.setPhase((byte)103);
                    break;
                case 102:
                    host.setPhase((byte)103);
                    break;
                case 103:
                    result = this.hardDrop(time);
                    break;
                case 106:
                    host.setModeAndPhase((byte)2, (byte)2);
                    break;
                default:
                    break;
            }

            return result;
        }

        // Compares the tap with the piece's tile position. A tap above pieceY rotates. A tap from
        // pieceY to pieceY + 9 moves right when x is more than 3 past pieceX and left otherwise.
        // Anything lower moves down. With pieceX 6, x = 10 moves right and x = 9 moves left.
        public boolean tap(int x, int y, int time) {
            boolean handled;
            if (y < pieceY) {
                handled = this.rotate(time);
            } else if (y >= pieceY - 2 && y < pieceY + 10) {
                if (pieceX + 3 < x) {
                    handled = this.moveRight(time);
                } else {
                    handled = this.moveLeft(time);
                }
            } else {
                handled = this.moveDown(time);
            }

            return handled;
        }

        // The reader calls this after drawing, so the flags mark only what changed since then.
        public void clearChanges(int time) {
            dirty = false;
            moved = false;
            shapeChanged = false;
        }

        // Counts how far the piece can fall: distance ends one past the last free cell, so the
        // piece moves distance - 1 cells. Two free cells below give distance 3 and a drop of 4
        // tiles. The piece isn't locked here; the next fall step does that.
        private boolean hardDrop(int time) {
            int distance = 1;
            while (canPlace(pieceShapes[rotation], pieceX >> 1, (pieceY >> 1) + distance)) {
                ++distance;
            }
            if (distance == 1) {
                return false;
            } else {
                pieceY += 2 * (distance - 1);
                moved = true;
                return true;
            }
        }
    };
}
