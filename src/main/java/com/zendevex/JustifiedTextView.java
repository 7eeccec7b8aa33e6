/*
 * Draws a TextView's text itself and spreads each wrapped line to the full measured width by
 * adding equal extra space after every character. onDraw resets the per-pass fields, takes line
 * breaks from the view's Layout, and walks the lines with a baseline that grows by one line height
 * per line. drawJustified justifies a line unless the line ends a paragraph. The spacing it
 * returns is kept in charSpacing, and drawCharacters reuses it for unjustified lines. The last two
 * lines are drawn together, and a first line that starts with a digit and a dot goes through
 * drawLine.
 */
package com.zendevex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.util.AppLogger;

/**
 * Keeps its drawing state in fields rather than locals, so the helper methods read and write the
 * same values during one onDraw pass.
 */
public class JustifiedTextView extends TextView
{
	/**
	 * Extra space added after each character; drawJustified sets it, and drawCharacters reuses,
	 * clamps and may shrink it for later lines.
	 */
	private float charSpacing = 0;
	/**
	 * Y coordinate of the line being drawn; it starts at the text size and grows by lineHeight per
	 * line.
	 */
	private int baseline;
    /**
     * Width each justified line is stretched to, read from getMeasuredWidth at the start of
     * onDraw.
     */
    private int measuredWidth;
    private int lineCount;
    private int lineHeight;

	/**
	 * Index of the line being drawn; nextIndex is set to lineIndex + 1 at the top of each loop
	 * pass.
	 */
	private int lineIndex = 0;
	private int nextIndex = 0;
	
	/**
	 * Character offsets into the whole text for the current line and the following line, read from
	 * the Layout.
	 */
	private int lineStart;
	private int lineEnd;
	
	private int nextLineStart;
	private int nextLineEnd;
	
	/**
	 * Unstretched pixel width of the current line, used by drawJustified to compute the gap.
	 */
	private float lineWidth;
	
	/**
	 * Text of the current line and, for the final pair, of the last line.
	 */
	private String firstLine;
	private String secondLine;
	

	public JustifiedTextView(Context context) {
		super(context);
	}

	public JustifiedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JustifiedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public JustifiedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * @param canvas the canvas on which to draw the string
	 * @param line the string to draw
	 * @param lineWidth the pixel width of the un-padded string
	 * @param y the y-coordinate to draw the string
	 * @param x the x-coordinate to start drawing the string
	 */
	private float drawJustified(Canvas canvas, String line, float lineWidth, int y, float x)
	{
		// Text longer than three characters that starts with two ASCII spaces gets a string from a
		// decrypt call drawn in place of its first three characters; the third character is
		// dropped without being checked.
		boolean doubleLeadingImperialSpaces = hasLeadingSpaces(line);
		// Index of the first character to stretch; it stays 2 when the two leading ideographic
		// spaces below are drawn as one unit.
		int i = 2;

		if (doubleLeadingImperialSpaces) {
			canvas.drawText(Base64DecryptUtils.decrypt(new byte[] {}, 67), x, y, getPaint());
			x += StaticLayout.getDesiredWidth(HexDecryptUtils.decrypt(new byte[] {}, 98), getPaint());
			line = line.substring(3);
		}

		int lineLength = line.length() - 1; // Number of gaps we'll stretch.

		if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
			// Two leading ideographic spaces are drawn without stretching
			String str = line.substring(0, 2);
			float f3 = StaticLayout.getDesiredWidth(str, getPaint());
			canvas.drawText(str, x, y, getPaint());
			x += f3;
		} else {
			i = 0;  // Start at beginning of line
		}

		// Spreads the unused width evenly over the gaps; lineWidth is the caller's width of the
		// whole line. Example: measuredWidth 300, lineWidth 270 and 11 characters give (300 - 270)
		// / 10 = 3 px after each character.
		float desiredWidthSpace = (measuredWidth - lineWidth) / lineLength;
		while (i < line.length())
		{
			// Each character is measured and drawn on its own so that the gap can go between
			// characters; the gap is also added after the last one, which only moves x.
			String character = String.valueOf(line.charAt(i));
			float wc = StaticLayout.getDesiredWidth(character, getPaint());
			canvas.drawText(character, x, y, getPaint());
			x += wc + desiredWidthSpace;
			i++;

		}
		// Returned so that callers can store it in charSpacing for the lines that follow.
		return desiredWidthSpace;
	}

	/**
	 * Walks the line from x with the given spacing; if the end position plus the last character's
	 * width reaches measuredWidth, the spacing is cut by a third, once. Example: a spacing of 3
	 * becomes 2. A null or empty line returns the spacing unchanged.
	 */
	private float computeSpacing(String line, float x, float spacing) {
		if (line != null && !TextUtils.isEmpty(line)) {
			String lastChar = line.substring(line.length() - 1);
			float last = StaticLayout.getDesiredWidth(lastChar, getPaint());
			for (int i = 0; i < line.length(); i++) {
				String character = String.valueOf(line.charAt(i));
				float wc = StaticLayout.getDesiredWidth(character, getPaint());
				x += wc + spacing;
			}
			if (x + last >= measuredWidth) {
				spacing -= spacing / 3;
			}
		}
		return spacing;
	}

	/**
	 * Zeroes all per-pass fields. baseline and lineIndex build up during onDraw, so without this a
	 * redraw would start below the previous one and its loop would skip lines.
	 */
	private void reset()
	{
		baseline = 0;
		charSpacing = 0.0f;
		lineStart = 0;
		lineEnd = 0;
		nextLineStart = 0;
		nextLineEnd = 0;
		lineWidth = 0;
		firstLine = "";
		secondLine = "";

		lineHeight = 0;
		lineIndex = 0;
		nextIndex = 0;
	}
	
	/**
	 * Draws a numbered line: the first two characters (for example "1.") go down as one string at
	 * x 0, and the rest starts after their measured width. The lineWidth parameter is used as the
	 * y coordinate, and callers pass baseline. Lines under two characters draw nothing.
	 */
	private void drawLine(Canvas canvas, String line, float lineWidth)
	{
		if (line == null || line.isEmpty()) {
			return;
		}

		if (line.length() < 2) {
			return;
		}

		String firstTwo = line.substring(0,2);
		String remaining = line.substring(2);

		canvas.drawText(firstTwo, 0, lineWidth, getPaint());
		String firstChar = firstTwo.substring(0, 1);
		String secondChar = firstTwo.substring(1, 2);

		float desiredWidth  = StaticLayout.getDesiredWidth(firstChar,  getPaint());
		desiredWidth += StaticLayout.getDesiredWidth(secondChar,getPaint());
		float textEndX = desiredWidth;

		// The rest is justified against the field lineWidth, which is the width of the whole line
		// including the prefix, unless the rest ends with a newline or this is the last line.
		boolean justify = endsWithoutNewline(remaining) && this.lineIndex != this.lineCount-1;
		if (justify) {
			this.charSpacing = (float) drawJustified(canvas, remaining, this.lineWidth, this.baseline, textEndX);
		} else {
			drawCharacters(canvas, remaining, textEndX);
		}
	}

	/**
	 * True for text longer than three characters whose first two characters are ASCII spaces.
	 */
	private boolean hasLeadingSpaces(String input) {
		boolean result = false;
		if (input.length() > 3 && input.charAt(0) == ' ' && input.charAt(1) == ' ')
			result = true;
		return result;
	}

	/**
	 * Draws an unjustified line with the spacing left by the last justified line, so short or
	 * paragraph-ending lines keep the same letter spacing.
	 */
	private void drawCharacters(Canvas canvas, String line, float startingX) {

		// A line wider than measuredWidth gives drawJustified a negative spacing; clamping it to 0
		// keeps characters from being drawn closer than their own widths.
		if (this.charSpacing < 0) {
			this.charSpacing = 0;
		}
		this.charSpacing = computeSpacing(line, startingX, this.charSpacing);

		for (int i = 0; i < line.length(); i += 1) {
			String character = String.valueOf(line.charAt(i));
			float wc = StaticLayout.getDesiredWidth(character, getPaint());

			canvas.drawText(character, startingX, this.baseline, getPaint());
			startingX += wc + this.charSpacing;
		}
	}

	/**
	 * Matches a single digit followed by a dot, in a string longer than two characters. Example:
	 * "1. Intro" matches, but "10. Intro" does not.
	 */
	private boolean startsWithNumbering(String string) {
		if (string == null) {
			return false;
		}
		return !string.isEmpty() && string.length() > 2 && Character.isDigit(string.charAt(0)) && string.charAt(1) == '.';
	}

	/**
	 * False for null, for empty, or for a line whose last character is a newline; this keeps
	 * Layout lines that end a paragraph from being justified.
	 */
	private boolean endsWithoutNewline(String string) {
		return string != null && string.length() != 0 && string.charAt(string.length() - 1) != '\n';
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Clears the state left by the previous pass before any of it is read.
		reset();

		TextPaint paint = getPaint();
		// getPaint returns the view's own TextPaint, so color and drawable state are set from the
		// view's current state before drawing.
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

        this.measuredWidth = getMeasuredWidth();
		String line = getText().toString();
        
        // The first baseline sits one text size below the top of the view.
        this.baseline = (int) (this.baseline + getTextSize());

		// Debug trace built from decrypt calls; drawing does not depend on it, and it runs before
		// the layout check.
		String trace2 = Base64DecryptUtils.decrypt(new byte[] {}, 83) + (line != null ? "" + line.length() : Base64DecryptUtils.decrypt(new byte[] {}, 227));

		AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[] {}, 77), trace2);

		Layout layout = getLayout();
		// Without a Layout there are no line breaks to follow, so nothing is drawn.
		if (null == layout) {
			return;
		}
		TextPaint textPaint = paint;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Line height comes from the font metrics and is then scaled like the Layout's own
		// spacing. Example: ascent -30 and descent 8 give 38; with multiplier 1.2 and add 2, 38 *
		// 1.2 + 2 = 47.6, which truncates to 47.
		lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
		lineHeight = (int) (lineHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
		this.lineCount = layout.getLineCount();
		String traceLineCt = Base64DecryptUtils.decrypt(new byte[] {}, 46) + this.lineCount;
		AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[] {}, 222), traceLineCt);

		// A single line is drawn as one string, without justification.
		if (this.lineCount == 1) {
			canvas.drawText(line, 0, this.baseline, getPaint());
		} else if (this.lineCount > 1) {
			boolean numbered = (this.lineCount == 2);
			while( this.lineIndex < this.lineCount ){
				this.nextIndex = lineIndex + 1;
				// When the current line is the next-to-last one, it and the last line are drawn
				// together and the loop ends, so the code after this block sees only earlier
				// lines.
				if (this.nextIndex == this.lineCount - 1) {
					AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[] {}, 165), HexDecryptUtils.decrypt(new byte[] {}, 65));

					this.lineStart = layout.getLineStart(this.lineIndex);
					this.lineEnd = layout.getLineEnd(this.lineIndex);
					this.nextLineStart = layout.getLineStart(this.nextIndex);
					this.nextLineEnd = layout.getLineEnd(this.nextIndex);

					String traceLineIndexPosn = Base64DecryptUtils.decrypt(new byte[] {}, 1) + this.lineStart + Base64DecryptUtils.decrypt(new byte[] {}, 61) + this.lineEnd;
					AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[] {}, 192), traceLineIndexPosn);

					String tNextLinePosnDetail = HexDecryptUtils.decrypt(new byte[] {}, 182) + this.nextLineStart + Base64DecryptUtils.decrypt(new byte[] {}, 139) + this.nextLineEnd + HexDecryptUtils.decrypt(new byte[] {}, 28) + (this.nextLineEnd - this.nextLineStart);

					AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[] {}, 238), tNextLinePosnDetail);

					String textNextLine;
					// A last line under three characters takes over the final character of the
					// line above. Example: "abcdef" (0 to 6) and "gh" (6 to 8) become "abcde" and
					// "fgh", and lineWidth covers the five kept characters.
					if (this.nextLineEnd - this.nextLineStart < 3) {
						AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[] {}, 192), Base64DecryptUtils.decrypt(new byte[] {}, 158));

						this.lineWidth = StaticLayout.getDesiredWidth(line, this.lineStart, this.lineEnd - 1, getPaint());
						this.firstLine = line.substring(this.lineStart, this.lineEnd - 1);
						this.secondLine = line.substring(this.nextLineStart - 1, this.nextLineEnd);
						textNextLine = Base64DecryptUtils.decrypt(new byte[] {}, 204) + this.secondLine + Base64DecryptUtils.decrypt(new byte[] {}, 159) + this.firstLine + Base64DecryptUtils.decrypt(new byte[] {}, 75) + this.lineWidth;
						AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[] {}, 0), textNextLine);
					} else {
						AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[] {}, 211), Base64DecryptUtils.decrypt(new byte[] {}, 88));

						this.lineWidth = StaticLayout.getDesiredWidth(line, this.lineStart, this.lineEnd, getPaint());
						this.firstLine = line.substring(this.lineStart, this.lineEnd);
						this.secondLine = line.substring(this.nextLineStart, this.nextLineEnd);

						textNextLine = HexDecryptUtils.decrypt(new byte[] {}, 206) + this.secondLine + HexDecryptUtils.decrypt(new byte[] {}, 246) + this.firstLine + HexDecryptUtils.decrypt(new byte[] {}, 46) + this.lineWidth;
						AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[] {}, 55), textNextLine);
					}
					// With two lines and a numbered first line, the prefix is drawn apart.
					// Otherwise the next-to-last line is justified with no newline check.
					if (numbered && startsWithNumbering(this.firstLine)) {
						AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[] {}, 215), Base64DecryptUtils.decrypt(new byte[] {}, 240));

						textNextLine = HexDecryptUtils.decrypt(new byte[] {}, 3) + this.firstLine + Base64DecryptUtils.decrypt(new byte[] {}, 180) + this.lineWidth + HexDecryptUtils.decrypt(new byte[] {}, 11) + baseline;
						AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[] {}, 105), textNextLine);

						drawLine(canvas, this.firstLine, this.baseline);
					} else {
						this.charSpacing = (float) drawJustified(canvas, this.firstLine, this.lineWidth, this.baseline, 0);
					}
					// The last line is not justified; it takes charSpacing as the line above left
					// it, and computeSpacing shrinks it if it would reach the width.
					this.baseline += this.lineHeight;
					drawCharacters(canvas, this.secondLine, 0);
					break;
				}
				this.lineStart = layout.getLineStart(this.lineIndex);
				this.lineEnd = layout.getLineEnd(this.lineIndex);
				// Measured over the Layout's offsets for this line, so a paragraph-ending newline
				// is part of both the width and the substring.
				this.lineWidth = StaticLayout.getDesiredWidth(line, this.lineStart, this.lineEnd, getPaint());

				String lineIndexPosnDetail = Base64DecryptUtils.decrypt(new byte[] {}, (255)) + (this.lineEnd - this.lineStart) + Base64DecryptUtils.decrypt(new byte[] {}, (145)) + this.lineStart + HexDecryptUtils.decrypt(new byte[] {}, (152)) + this.lineEnd;
				AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[] {}, (133)), lineIndexPosnDetail);

				this.firstLine = line.substring(this.lineStart, this.lineEnd);
				// Only the first line is checked for a digit-and-dot prefix.
				if (this.lineIndex == 0 && startsWithNumbering(this.firstLine)) {
					AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[] {}, (169)), Base64DecryptUtils.decrypt(new byte[] {}, (163)));
					lineIndexPosnDetail = HexDecryptUtils.decrypt(new byte[] {}, (201)) + firstLine + HexDecryptUtils.decrypt(new byte[] {}, (149)) + this.lineWidth + Base64DecryptUtils.decrypt(new byte[] {}, (175)) + baseline;
					AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[] {}, (106)), lineIndexPosnDetail);

					drawLine(canvas, this.firstLine, this.baseline);
				} else if (this.endsWithoutNewline(this.firstLine) && this.lineIndex != this.lineCount - 1) {
					this.charSpacing = (float) drawJustified(canvas, this.firstLine, this.lineWidth, this.baseline, 0);
				} else {
					drawCharacters(canvas, this.firstLine, 0);
				}
				this.baseline += this.lineHeight;
				this.lineIndex++;

			}
		}

	}

	/**
	 * Delegates to TextView unchanged; all custom drawing happens in onDraw.
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

}
