/*
 * Holds three boxed drawable ids per sticker set, as public fields, one copy per instance.
 */
package com.lorribex.textphotocollagemakaer;

/**
 * The drawables of the five sticker sets.
 */
public class StickerResources {
    /**
     * Each set has three entries, so an index from 0 to 2 is valid in any of the five arrays.
     */
    public Integer[] foodStickers = {R.drawable.sticker_food1, R.drawable.sticker_food2, R.drawable.sticker_food3};
    public Integer[] loveStickers = {R.drawable.sticker_love1, R.drawable.sticker_love2, R.drawable.sticker_love3};
    public Integer[] textStickers = {R.drawable.sticker_text1, R.drawable.sticker_text2, R.drawable.sticker_text3};
    public Integer[] smileStickers = {R.drawable.sticker_smile1, R.drawable.sticker_smile2, R.drawable.sticker_smile3};
    public Integer[] funStickers = {R.drawable.sticker_fun1, R.drawable.sticker_fun2, R.drawable.sticker_fun3};
}
