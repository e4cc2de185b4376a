/*
 * Maps a zero-based entry index to a colour from a fixed static table that ramps from black
 * through deepening red and magenta tones up to white, optionally restricted to a contiguous
 * window of that table. All three constructors funnel into the two-argument one, which stores the
 * window start and length. getColor then offsets every lookup by that start, and getColorCount
 * reports the length, so callers are expected to ask for entries 0 through getColorCount() - 1.
 * The table is shared by every instance and no code writes to it after class initialisation. Each
 * instance holds only the two window fields, which are set once in the constructor and never
 * reassigned.
 */
package ch.ethz.icr.util.colormap;

import java.awt.Color;

/** A 256-colour Magenta colormap */
public class MagentaColormapModel implements ColormapModel {

    /** Index of first colormap entry to be used */
    private int first;
    
    /** Number of colormap entries to be used */
    private int count;
    
    /** Creates a non-broken Magenta colormap */
    public MagentaColormapModel() {
        // Uses the whole table: first is 0 and count is colormap.length, so entry i maps straight
        // to colormap[i] and the reported count equals the table size.
        this(0, colormap.length);
    }
    
    /** Creates a non-broken Magenta colormap */
    public MagentaColormapModel(int first) {
        // Uses the tail of the table from first to its end, deriving count as colormap.length -
        // first. For example, with first = 10 and a table of length L, entries 0 through L - 11
        // map to colormap[10] through colormap[L - 1]. A first larger than the table length yields
        // a negative count.
        this(first, colormap.length - first);
    }
    
    /** Creates a broken Magenta colormap */
    public MagentaColormapModel(int first, int count) {
        // Both values are stored exactly as given, with no range checks. The only bound enforced
        // is the array access in getColor, which throws ArrayIndexOutOfBoundsException when first
        // + entry falls outside the table.
        this.first = first;
        this.count = count;
    }
    
    public Color getColor(int entry) {
        // Translates a window-relative entry into a table index by adding first; with first = 20,
        // entry 5 returns colormap[20 + 5], that is colormap[25]. Entry is not compared with
        // count, so the window limit holds only if callers respect getColorCount. Several adjacent
        // table rows repeat the same colour, for example (112, 0, 57) twice in a row, so
        // neighbouring entries can return identical Color objects.
        return colormap[first + entry];
    }
    
    public int getColorCount() {
        // Returns the window length fixed at construction rather than the table length, so a
        // broken colormap built with a smaller count reports fewer colours than the table holds.
        // Callers that size loops or scales from this value therefore see only the chosen slice.
        return count;
    }
    
    public String toString() {
        // Returns the same fixed label for every instance, whatever first and count are, so
        // different windows over this table produce identical string forms.
        return "Lingrey";
    }
    
    /** The colormap colors */
    private static final Color[] colormap = new Color[]{
        new Color(  0,   0,   0), new Color( 40,   0,   0), new Color( 56,   0,   4),
        new Color( 61,   0,   9), new Color( 64,   0,  12), new Color( 66,   0,  14),
        new Color( 69,   0,  17), new Color( 73,   0,  20), new Color( 74,   0,  22),
        new Color( 78,   0,  25), new Color( 79,   0,  27), new Color( 83,   0,  30),
        new Color( 85,   0,  31), new Color( 86,   0,  33), new Color( 90,   0,  36),
        new Color( 91,   0,  38), new Color( 93,   0,  39), new Color( 95,   0,  41), 
        new Color( 96,   0,  43), new Color(100,   0,  46), new Color(102,   0,  47), 
        new Color(103,   0,  49), new Color(105,   0,  51), new Color(107,   0,  52),
        new Color(108,   0,  54), new Color(110,   0,  55), new Color(112,   0,  57), 
        new Color(112,   0,  57), new Color(113,   0,  58), new Color(115,   0,  60),
        new Color(117,   0,  62), new Color(119,   0,  63), new Color(120,   0,  65), 
        new Color(122,   0,  66), new Color(124,   0,  68), new Color(125,   0,  70), 
        new Color(127,   0,  71), new Color(129,   0,  73), new Color(129,   0,  73),
        new Color(130,   0,  74), new Color(132,   0,  76), new Color(134,   0,  78),
        new Color(136,   0,  79), new Color(137,   0,  81), new Color(139,   0,  82),
        new Color(141,   0,  84), new Color(142,   0,  86), new Color(144,   0,  87),
        new Color(146,   0,  89), new Color(147,   0,  90), new Color(149,   0,  92), 
        new Color(151,   0,  94), new Color(151,   0,  94), new Color(153,   0,  95), 
        new Color(154,   0,  97), new Color(156,   0,  98), new Color(158,   0, 100), 
        new Color(159,   0, 102), new Color(161,   0, 103), new Color(163,   0, 105), 
        new Color(164,   0, 106), new Color(166,   0, 108), new Color(168,   0, 109),
        new Color(170,   0, 111), new Color(171,   0, 113), new Color(173,   0, 114),
        new Color(175,   0, 116), new Color(176,   0, 117), new Color(178,   0, 119),
        new Color(180,   0, 121), new Color(180,   0, 121), new Color(181,   0, 122),
        new Color(183,   0, 124), new Color(185,   0, 125), new Color(187,   0, 127), 
        new Color(188,   0, 129), new Color(190,   0, 130), new Color(192,   0, 132), 
        new Color(193,   0, 133), new Color(195,   0, 135), new Color(197,   0, 137), 
        new Color(198,   0, 138), new Color(200,   0, 140), new Color(202,   0, 141), 
        new Color(204,   0, 143), new Color(204,   0, 143), new Color(205,   0, 145), 
        new Color(207,   0, 146), new Color(209,   0, 148), new Color(210,   0, 149), 
        new Color(212,   0, 151), new Color(214,   0, 153), new Color(215,   0, 154), 
        new Color(217,   0, 156), new Color(219,   0, 157), new Color(221,   0, 159), 
        new Color(222,   0, 160), new Color(222,   0, 160), new Color(224,   0, 162), 
        new Color(226,   0, 164), new Color(227,   0, 165), new Color(229,   0, 167),
        new Color(231,   0, 168), new Color(232,   0, 170), new Color(234,   0, 172),
        new Color(236,   0, 173), new Color(238,   0, 175), new Color(238,   0, 175), 
        new Color(239,   0, 176), new Color(241,   0, 178), new Color(243,   0, 180),
        new Color(244,   0, 181), new Color(246,   0, 183), new Color(248,   2, 184), 
        new Color(249,   4, 186), new Color(249,   4, 186), new Color(249,   4, 186), 
        new Color(251,   6, 188), new Color(251,   6, 188), new Color(253,   9, 189), 
        new Color(253,   9, 189), new Color(255,  11, 191), new Color(255,  11, 191), 
        new Color(255,  13, 192), new Color(255,  13, 192), new Color(255,  13, 192), 
        new Color(255,  16, 194), new Color(255,  18, 196), new Color(255,  20, 197), 
        new Color(255,  20, 197), new Color(255,  23, 199), new Color(255,  25, 200),
        new Color(255,  27, 202), new Color(255,  30, 204), new Color(255,  32, 205),
        new Color(255,  34, 207), new Color(255,  37, 208), new Color(255,  37, 208), 
        new Color(255,  39, 210), new Color(255,  41, 211), new Color(255,  44, 213),
        new Color(255,  46, 215), new Color(255,  48, 216), new Color(255,  51, 218),
        new Color(255,  53, 219), new Color(255,  53, 219), new Color(255,  55, 221),
        new Color(255,  57, 223), new Color(255,  60, 224), new Color(255,  62, 226),
        new Color(255,  64, 227), new Color(255,  67, 229), new Color(255,  67, 229),
        new Color(255,  69, 231), new Color(255,  71, 232), new Color(255,  74, 234),
        new Color(255,  76, 235), new Color(255,  78, 237), new Color(255,  81, 239),
        new Color(255,  81, 239), new Color(255,  83, 240), new Color(255,  85, 242),
        new Color(255,  88, 243), new Color(255,  90, 245), new Color(255,  92, 247), 
        new Color(255,  95, 248), new Color(255,  95, 248), new Color(255,  97, 250), 
        new Color(255,  99, 251), new Color(255, 102, 253), new Color(255, 104, 255), 
        new Color(255, 106, 255), new Color(255, 106, 255), new Color(255, 108, 255), 
        new Color(255, 111, 255), new Color(255, 113, 255), new Color(255, 115, 255), 
        new Color(255, 115, 255), new Color(255, 118, 255), new Color(255, 120, 255), 
        new Color(255, 122, 255), new Color(255, 122, 255), new Color(255, 125, 255), 
        new Color(255, 127, 255), new Color(255, 129, 255), new Color(255, 129, 255), 
        new Color(255, 132, 255), new Color(255, 134, 255), new Color(255, 136, 255),
        new Color(255, 136, 255), new Color(255, 139, 255), new Color(255, 141, 255),
        new Color(255, 143, 255), new Color(255, 143, 255), new Color(255, 146, 255),
        new Color(255, 148, 255), new Color(255, 150, 255), new Color(255, 150, 255), 
        new Color(255, 153, 255), new Color(255, 155, 255), new Color(255, 155, 255), 
        new Color(255, 157, 255), new Color(255, 159, 255), new Color(255, 159, 255), 
        new Color(255, 162, 255), new Color(255, 164, 255), new Color(255, 164, 255), 
        new Color(255, 166, 255), new Color(255, 169, 255), new Color(255, 171, 255), 
        new Color(255, 171, 255), new Color(255, 173, 255), new Color(255, 176, 255), 
        new Color(255, 176, 255), new Color(255, 178, 255), new Color(255, 180, 255), 
        new Color(255, 180, 255), new Color(255, 183, 255), new Color(255, 185, 255), 
        new Color(255, 185, 255), new Color(255, 187, 255), new Color(255, 190, 255), 
        new Color(255, 190, 255), new Color(255, 192, 255), new Color(255, 194, 255), 
        new Color(255, 197, 255), new Color(255, 197, 255), new Color(255, 199, 255), 
        new Color(255, 201, 255), new Color(255, 204, 255), new Color(255, 204, 255), 
        new Color(255, 206, 255), new Color(255, 208, 255), new Color(255, 210, 255), 
        new Color(255, 210, 255), new Color(255, 213, 255), new Color(255, 215, 255), 
        new Color(255, 217, 255), new Color(255, 217, 255), new Color(255, 220, 255), 
        new Color(255, 222, 255), new Color(255, 224, 255), new Color(255, 227, 255), 
        new Color(255, 229, 255), new Color(255, 229, 255), new Color(255, 231, 255), 
        new Color(255, 234, 255), new Color(255, 236, 255), new Color(255, 238, 255), 
        new Color(255, 241, 255), new Color(255, 243, 255), new Color(255, 243, 255), 
        new Color(255, 245, 255), new Color(255, 248, 255), new Color(255, 250, 255), 
        new Color(255, 255, 255)
    };
    
}
