/*
 * Maps a single character to a letter image in the drawable resources and decodes it into a Bitmap
 * through the activity's resources. There are two static lookups. The first uses one pink style
 * and yields null when the character is not a plain ASCII letter. The second chooses among five
 * numbered letter sets: it falls back to set 1 when the set index is unknown, and to the set-1 'a'
 * image when the character is not a letter. No state or cache is kept, so every successful lookup
 * decodes a new bitmap that the caller then owns.
 */
package com.lorribex.textphotocollagemakaer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Holds only static methods and no fields, so it needs no instance. The Activity is used only to
 * reach its Resources for decoding.
 */
public class LetterImageLoader {

	// Gets the pink image of the letter, or null if the character is not a letter
	@SuppressLint("NewApi")
	public static Bitmap loadPinkLetter(Activity activty, char character) {
		Bitmap image = null;
		// Zero means no letter matched. Android never assigns 0 as a valid resource ID, so the
		// check after the tests can tell a match from a miss without a separate flag.
		int resource = 0;
		
		// These are independent ifs, not an else-if chain, so all 26 tests run on every call. A
		// character equals at most one lower/upper pair, so at most one assignment takes effect.
		// Only ASCII letters match. For example, 'G' hits the g test and picks g_pink, while 'é',
		// '7' or ' ' match nothing and leave resource at 0.
		if(character == 'a' || character == 'A')
			resource = R.drawable.a_pink;
		if(character == 'b' || character == 'B')
			resource = R.drawable.b_pink;
		if(character == 'c' || character == 'C')
			resource = R.drawable.c_pink;
		if(character == 'd' || character == 'D')
			resource = R.drawable.d_pink;
		if(character == 'e' || character == 'E')
			resource = R.drawable.e_pink;
		if(character == 'f' || character == 'F')
			resource = R.drawable.f_pink;
		if(character == 'g' || character == 'G')
			resource = R.drawable.g_pink;
		if(character == 'h' || character == 'H')
			resource = R.drawable.h_pink;
		if(character == 'i' || character == 'I')
			resource = R.drawable.i_pink;
		if(character == 'j' || character == 'J')
			resource = R.drawable.j_pink;
		if(character == 'k' || character == 'K')
			resource = R.drawable.k_pink;
		if(character == 'l' || character == 'L')
			resource = R.drawable.l_pink;
		if(character == 'm' || character == 'M')
			resource = R.drawable.m_pink;
		// The order of the tests carries no meaning. Each one writes resource only for its own
		// letter, so a new style can be added or the list reordered without changing results.
		if(character == 'n' || character == 'N')
			resource = R.drawable.n_pink;
		if(character == 'o' || character == 'O')
			resource = R.drawable.o_pink;
		if(character == 'p' || character == 'P')
			resource = R.drawable.p_pink;
		if(character == 'q' || character == 'Q')
			resource = R.drawable.q_pink;
		if(character == 'r' || character == 'R')
			resource = R.drawable.r_pink;
		if(character == 's' || character == 'S')
			resource = R.drawable.s_pink;
		if(character == 't' || character == 'T')
			resource = R.drawable.t_pink;
		if(character == 'u' || character == 'U')
			resource = R.drawable.u_pink;
		if(character == 'v' || character == 'V')
			resource = R.drawable.v_pink;
		if(character == 'w' || character == 'W')
			resource = R.drawable.w_pink;
		if(character == 'x' || character == 'X')
			resource = R.drawable.x_pink;
		if(character == 'y' || character == 'Y')
			resource = R.drawable.y_pink;
		if(character == 'z' || character == 'Z')
			resource = R.drawable.z_pink;
		
		// Decoding is skipped for non-letters. For a letter, BitmapFactory.decodeResource can
		// still return null if the image cannot be decoded, so a caller cannot treat a non-null
		// result as guaranteed even for 'a' to 'z'.
		if(resource != 0)
			image = BitmapFactory.decodeResource(activty.getResources(), resource);
				
		// Worked cases: 'M' gives a decoded m_pink bitmap. '?' leaves resource at 0, skips
		// decoding and returns the initial null.
		return image;
	}
	
	/**
	 * Chooses the letter image from one of five sets. Set index n from 0 to 4 selects the set
	 * numbered n+1. For example, ('Q', 2) gives set3q and ('k', 3) gives set4k. A set outside 0..4
	 * quietly uses set 1, and a non-letter character decodes set1a. Because of these fallbacks, an
	 * unmatched input never yields null here. A null can only come from a failed decode.
	 */
	@SuppressLint("NewApi")
	public static Bitmap loadSetLetter(Activity activity, char character, int set) {
		Bitmap image = null;
		int resource = -1;
		
		// Each letter branch returns from inside itself. Once a letter matches, none of the later
		// tests run, and only a character that fails all 26 reaches the fallback at the end.
		// Matching is case-insensitive and covers ASCII letters only.
		if(character == 'a' || character == 'A'){
			// Setting the set-1 image before the set tests is what makes bad set values safe. Set
			// 5 or -1 matches no else-if below, so ('a', 5) still decodes set1a instead of passing
			// an unset ID to the decoder.
			resource = R.drawable.set1a;			
			// The else-if chain stops at the first equal index. The set 0 arm assigns the same
			// image as the line above, so 0 and any out-of-range value behave alike for this
			// letter.
			if(set == 0)
				resource = R.drawable.set1a;
			else if(set == 1)
				resource = R.drawable.set2a;
			else if(set == 2)
				resource = R.drawable.set3a;
			else if(set == 3)
				resource = R.drawable.set4a;
			else if(set == 4)
				resource = R.drawable.set5a;
			
			// The decode sits inside the branch, so exactly one image is read per call. The set
			// argument only decides which resource ID reaches this line.
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		// Every letter repeats the same four steps: preset to set 1, refine by set index, decode,
		// return. Adding a sixth set means adding an else-if for it in each of the 26 letter
		// branches, or that set will fall back to set 1 for the letters that were missed.
		if(character == 'b' || character == 'B'){
			resource = R.drawable.set1b;
			if(set == 0)
				resource = R.drawable.set1b;
			else if(set == 1)
				resource = R.drawable.set2b;
			else if(set == 2)
				resource = R.drawable.set3b;
			else if(set == 3)
				resource = R.drawable.set4b;
			else if(set == 4)
				resource = R.drawable.set5b;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'c' || character == 'C'){
			resource = R.drawable.set1c;
			if(set == 0)
				resource = R.drawable.set1c;
			else if(set == 1)
				resource = R.drawable.set2c;
			else if(set == 2)
				resource = R.drawable.set3c;
			else if(set == 3)
				resource = R.drawable.set4c;
			else if(set == 4)
				resource = R.drawable.set5c;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'd' || character == 'D'){
			resource = R.drawable.set1d;
			if(set == 0)
				resource = R.drawable.set1d;
			else if(set == 1)
				resource = R.drawable.set2d;
			else if(set == 2)
				resource = R.drawable.set3d;
			else if(set == 3)
				resource = R.drawable.set4d;		
			else if(set == 4)
				resource = R.drawable.set5d;	
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		// Example for this branch: ('E', 1) selects set2e, and ('e', 9) falls through every set
		// test and keeps set1e.
		if(character == 'e' || character == 'E'){
			resource = R.drawable.set1e;
			if(set == 0)
				resource = R.drawable.set1e;
			else if(set == 1)
				resource = R.drawable.set2e;
			else if(set == 2)
				resource = R.drawable.set3e;
			else if(set == 3)
				resource = R.drawable.set4e;	
			else if(set == 4)
				resource = R.drawable.set5e;	
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'f' || character == 'F'){
			resource =  R.drawable.set1f;
			if(set == 0)
				resource =  R.drawable.set1f;
			else if(set == 1)
				resource = R.drawable.set2f;
			else if(set == 2)
				resource = R.drawable.set3f;
			else if(set == 3)
				resource = R.drawable.set4f;	
			else if(set == 4)
				resource = R.drawable.set5f;
			
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'g' || character == 'G'){
			resource = R.drawable.set1g;
			if(set == 0)
				resource = R.drawable.set1g;
			else if(set == 1)
				resource = R.drawable.set2g;
			else if(set == 2)
				resource = R.drawable.set3g;
			else if(set == 3)
				resource = R.drawable.set4g;
			else if(set == 4)
				resource = R.drawable.set5g;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'h' || character == 'H'){
			resource = R.drawable.set1h;
			if(set == 0)
				resource = R.drawable.set1h;
			else if(set == 1)
				resource = R.drawable.set2h;
			else if(set == 2)
				resource = R.drawable.set3h;
			else if(set == 3)
				resource = R.drawable.set4h;	
			else if(set == 4)
				resource = R.drawable.set5h;	
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'i' || character == 'I'){
			resource = R.drawable.set1i;
			if(set == 0)
				resource = R.drawable.set1i;
			else if(set == 1)
				resource = R.drawable.set2i;
			else if(set == 2)
				resource = R.drawable.set3i;
			else if(set == 3)
				resource = R.drawable.set4i;	
			else if(set == 4)
				resource = R.drawable.set5i;	
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'j' || character == 'J'){
			resource = R.drawable.set1j;
			if(set == 0)
				resource = R.drawable.set1j;
			else if(set == 1)
				resource = R.drawable.set2j;
			else if(set == 2)
				resource = R.drawable.set3j;
			else if(set == 3)
				resource = R.drawable.set4j;
			else if(set == 4)
				resource = R.drawable.set5j;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		// Trace: ('K', 3) passes the k test, skips the arms for 0, 1 and 2, takes the set == 3
		// arm, decodes set4k and returns without testing l to z.
		if(character == 'k' || character == 'K'){
			resource = R.drawable.set1k;
			if(set == 0)
				resource = R.drawable.set1k;
			else if(set == 1)
				resource = R.drawable.set2k;
			else if(set == 2)
				resource = R.drawable.set3k;
			else if(set == 3)
				resource = R.drawable.set4k;
			else if(set == 4)
				resource = R.drawable.set5k;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'l' || character == 'L'){
			resource = R.drawable.set1l;
			if(set == 0)
				resource = R.drawable.set1l;
			else if(set == 1)
				resource = R.drawable.set2l;
			else if(set == 2)
				resource = R.drawable.set3l;
			else if(set == 3)
				resource = R.drawable.set4l;	
			else if(set == 4)
				resource = R.drawable.set5l;	
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'm' || character == 'M'){
			resource = R.drawable.set1m;
			if(set == 0)
				resource = R.drawable.set1m;
			else if(set == 1)
				resource = R.drawable.set2m;
			else if(set == 2)
				resource = R.drawable.set3m;
			else if(set == 3)
				resource = R.drawable.set4m;	
			else if(set == 4)
				resource = R.drawable.set5m;	
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'n' || character == 'N'){
			resource = R.drawable.set1n;
			if(set == 0)
				resource = R.drawable.set1n;
			else if(set == 1)
				resource = R.drawable.set2n;
			else if(set == 2)
				resource = R.drawable.set3n;
			else if(set == 3)
				resource = R.drawable.set4n;	
			else if(set == 4)
				resource = R.drawable.set5n;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'o' || character == 'O'){
			resource = R.drawable.set1o;
			if(set == 0)
				resource = R.drawable.set1o;
			else if(set == 1)
				resource = R.drawable.set2o;
			else if(set == 2)
				resource = R.drawable.set3o;
			else if(set == 3)
				resource = R.drawable.set4o;	
			else if(set == 4)
				resource = R.drawable.set5o;	
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'p' || character == 'P'){
			resource = R.drawable.set1p;
			if(set == 0)
				resource = R.drawable.set1p;
			else if(set == 1)
				resource = R.drawable.set2p;
			else if(set == 2)
				resource = R.drawable.set3p;
			else if(set == 3)
				resource = R.drawable.set4p;	
			else if(set == 4)
				resource = R.drawable.set5p;	
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		// 'q' and 'Q' share one image per set. The case of the input never changes which bitmap is
		// returned, only the set index does.
		if(character == 'q' || character == 'Q'){
			resource = R.drawable.set1q;
			if(set == 0)
				resource = R.drawable.set1q;
			else if(set == 1)
				resource = R.drawable.set2q;
			else if(set == 2)
				resource = R.drawable.set3q;
			else if(set == 3)
				resource = R.drawable.set4q;	
			else if(set == 4)
				resource = R.drawable.set5q;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'r' || character == 'R'){
			resource = R.drawable.set1r;
			if(set == 0)
				resource = R.drawable.set1r;
			else if(set == 1)
				resource = R.drawable.set2r;
			else if(set == 2)
				resource = R.drawable.set3r;
			else if(set == 3)
				resource = R.drawable.set4r;
			else if(set == 4)
				resource = R.drawable.set5r;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 's' || character == 'S'){
			resource = R.drawable.set1s;
			if(set == 0)
				resource = R.drawable.set1s;
			else if(set == 1)
				resource = R.drawable.set2s;
			else if(set == 2)
				resource = R.drawable.set3s;
			else if(set == 3)
				resource = R.drawable.set4s;
			else if(set == 4)
				resource = R.drawable.set5s;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 't' || character == 'T'){
			resource = R.drawable.set1t;
			if(set == 0)
				resource = R.drawable.set1t;
			else if(set == 1)
				resource = R.drawable.set2t;
			else if(set == 2)
				resource = R.drawable.set3t;
			else if(set == 3)
				resource = R.drawable.set4t;
			else if(set == 4)
				resource = R.drawable.set5t;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'u' || character == 'U'){
			resource = R.drawable.set1u;
			if(set == 0)
				resource = R.drawable.set1u;
			else if(set == 1)
				resource = R.drawable.set2u;
			else if(set == 2)
				resource = R.drawable.set3u;
			else if(set == 3)
				resource = R.drawable.set4u;
			else if(set == 4)
				resource = R.drawable.set5u;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'v' || character == 'V'){
			resource = R.drawable.set1v;
			if(set == 0)
				resource = R.drawable.set1v;
			else if(set == 1)
				resource = R.drawable.set2v;
			else if(set == 2)
				resource = R.drawable.set3v;
			else if(set == 3)
				resource = R.drawable.set4v;
			else if(set == 4)
				resource = R.drawable.set5v;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'w' || character == 'W'){
			resource = R.drawable.set1w;
			if(set == 0)
				resource = R.drawable.set1w;
			else if(set == 1)
				resource = R.drawable.set2w;
			else if(set == 2)
				resource = R.drawable.set3w;
			else if(set == 3)
				resource = R.drawable.set4w;
			else if(set == 4)
				resource = R.drawable.set5w;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'x' || character == 'X'){
			resource = R.drawable.set1x;
			if(set == 0)
				resource = R.drawable.set1x;
			else if(set == 1)
				resource = R.drawable.set2x;
			else if(set == 2)
				resource = R.drawable.set3x;
			else if(set == 3)
				resource = R.drawable.set4x;
			else if(set == 4)
				resource = R.drawable.set5x;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		if(character == 'y' || character == 'Y'){
			resource = R.drawable.set1y;
			if(set == 0)
				resource = R.drawable.set1y;
			else if(set == 1)
				resource = R.drawable.set2y;
			else if(set == 2)
				resource = R.drawable.set3y;
			else if(set == 3)
				resource = R.drawable.set4y;
			else if(set == 4)
				resource = R.drawable.set5y;
			
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		// This is the last letter branch. After it, only characters outside A–Z and a–z remain,
		// such as digits, punctuation, spaces and accented letters.
		if(character == 'z' || character == 'Z'){
			resource = R.drawable.set1z;
			if(set == 0)
				resource = R.drawable.set1z;
			else if(set == 1)
				resource = R.drawable.set2z;
			else if(set == 2)
				resource = R.drawable.set3z;
			else if(set == 3)
				resource = R.drawable.set4z;
			else if(set == 4)
				resource = R.drawable.set5z;
			
			// Like every letter branch, this returns the decoded bitmap directly. Any decode
			// failure shows up as a null return and is not retried with another set.
			image = BitmapFactory.decodeResource(activity.getResources(), resource);
			return image;
		}
		
		// Reached only for non-letters, and the set argument is ignored here. For example, ('!',
		// 4) decodes set1a rather than a set-5 image. A caller receiving this bitmap cannot tell
		// it apart from a genuine request for 'a' in set 0.
		image = BitmapFactory.decodeResource(activity.getResources(), R.drawable.set1a);
		// Returns the fallback bitmap, so this method hands back an image for any char input.
		// Unlike the pink lookup, it never signals a non-letter with null.
		return image;
	}

}
