package hec.lang;

import java.text.DecimalFormat;

/**
 * Class that actually handles (reads, writes, prints) fields that are part of
 * rdc lines. One line in an rdc file is divided into a set of fields based on either
 * a fixed column or comma format.
 */
public class RdcField
{
	/**
	 * Position of first char in rdcFile line. inclusive (line number 1 -> firstChar = 0)
	 */
	private int _posFirstChar;
	/**
	 * Position of last char in rdcFile line (inclusive -> after line = 0, firstChar = 0,lastChar=0)
	 */
	private int _posLastChar;
	/**
	 * number of characters in field
	 */
	private int _numCharsInField;
	/**
	 * a stringbuffer containing the fields contents 
	 */
	private StringBuffer _fieldContents;
	/**
	 * the character used to separate fields 
	 */
	private char _separator;
	//
	// For printing
	//
	/**
	 * Number of digits to the right of the decimal point
	 */
	private int _numDigits2RightOfDecimal = 2;
	/**
	 * Decimal format to use to print number... 
	 */
	private String _pattern = "#,###.00;-#,###.00";
	/**
	 * Decimal format to use for printing
	 */
	private DecimalFormat _decimalFormat = new DecimalFormat(_pattern);
	/**
	 * Include commas during printing
	 */
	private boolean _useComma;
	/**
	 * Total width of field when printed
	 */
	private int _fieldWidthPrint;
	/**
	 * justification for printing
	 */
	private char _justify;

	/**
	 * Constructor
	 */
	public RdcField()
	{
		_fieldContents = new StringBuffer();
		reset();
	}

	/**
	 * Method to reset the field
	 */
	public void reset()
		{
		// -1 marks the columns as unset. reset leaves the separator, justification, decimals and
		// print pattern as they were.
		_posFirstChar = -1;
		_posLastChar = -1;
		_numCharsInField = 0;
		_fieldContents = new StringBuffer();
		_useComma = true;
		_fieldWidthPrint = 20;
		}

	/**
	 * Set the position of the first char in the field
	 * 
	 * @param beginCol position of the first column in fortran rdc file (1-> numchar on lines)
	 */
	public void setBeginCol(int beginCol)
	{
		_posFirstChar = beginCol;
	}

	/**
	 * Set the position of the last char in the field
	 * 
	 * @param endCol	position of end of field (1->num chars in line: include last char)
	 */
	public void setEndCol(int endCol)
		{
		_posLastChar = endCol;
		}

	/**
	 * Set the number of col in the field... (usually ==> 
	 * last - begin)
	 * 
	 * @param numCol number of columns in field characters over all
	 */
	public void setLength(int numCol)
		{
		_numCharsInField = numCol;
		}

	/**
	 * Set the separator character used in comma separated files
	 * 
	 * @param separator	character used to separate fields
	 */
	public void setSeparator(char separator)
		{
		_separator = separator;
		}

	/**
	 * Get the separator used for this field.
	 *
	 * @return character used to separate values
	 */
	public char getSeparator()
		{
		return _separator;
		}

	/**
	 * Set the contents of the field <code>fieldContent</code> 
	 * 
	 * @param fieldContent
	 */
	public void setFieldContent(StringBuffer fieldContent)
		{
		_fieldContents = fieldContent;
		}

	/**
	 * Returns the position of the first character in the field
	 * 
	 * @return position of the first character in the field
	 */
	public int getBeginCol()
		{
		return _posFirstChar;
		}

	/**
	 * Returns the position of the last character in the field
	 * 
	 * @return position of the last character in the field
	 */
	public int getEndCol()
		{
		return _posLastChar;
		}
	
	/**
	 * Returns the number of characters in the field
	 * 
	 *  @return number of characters in field
	 */
	public int getLength()
		{
		return _numCharsInField;
		}

	/**
	 * Returns the number of characters in the field
	 * based on the difference between first and last
	 * 
	 *  @return number of characters in field
	 */
	public int computeLength()
		{
		// Both ends are inclusive, so columns 5 to 9 give 5 characters.
		_numCharsInField = _posLastChar - _posFirstChar + 1;
		return _numCharsInField;
		}
	
	/**
	 * Save the contents of the passed string's contents into the fieldContents based
	 * on the first and last chars.
	 * 
	 * @param theString
	 */
	public StringBuffer storeFieldContent(String theString)
		{
		// size the buffer based on how many characters for that field
		_numCharsInField = Math.max(_numCharsInField,0);
		// The buffer is sized from _numCharsInField, not from the column range. The length must
		// therefore equal _posLastChar - _posFirstChar + 1 before this is called, which
		// computeLength sets. A negative length is clamped to 0 and leaves the field empty.
		_fieldContents.setLength(_numCharsInField);

		if( _numCharsInField>0)
			{
			int i = 0;
			// Columns are used as zero-based indexes into theString, and _posLastChar must be less
			// than theString.length().
			for (int j = _posFirstChar;j <= _posLastChar;j++)
				{
				_fieldContents.setCharAt(i,theString.charAt(j));
				i++;
				}
			}
		// Returns the field's own buffer, which the next store or printDouble overwrites.
		return _fieldContents;
		}

	/**
	 * Returns the contents of the field
	 * 
	 * @return contents of the field
	 */
	public StringBuffer getFieldContent()
		{
		return _fieldContents;
		}

	/**
	 * Returns the contents of the field
	 * 
	 * @param theString
	 * @return contents of the field
	 */
	public StringBuffer getFieldContent(String theString)
		{
		// Re-reads the columns from theString on every call, replacing the previous contents.
		return storeFieldContent(theString);
		}

	/**
	 * Print out the field
	 */
	public void printField(int j)
		{
		System.out.println("j " + j + " begin "+ _posFirstChar + " end "+_posLastChar+" length "+_numCharsInField+" separator->"+_separator+"<-"+" content->"+_fieldContents.toString()+"<-");
		}

	/**
	 * Set the Decimal format pattern used by this field
	 * 
	 * @param pattern The pattern to use to print a number
	 */
	public void setPattern(String pattern)
	{
		_pattern = new String(pattern);
		_decimalFormat = new DecimalFormat(_pattern);
	}

	/**
	 * Returns the pattern used to print numbers.
	 * 
	 * @return The pattern used to print a number
	 */
	public String getPattern()
	{
		return _pattern;
	}
	
	/**
	 * Returns the decimal format used to print this field. 
	 * 
	 * @return The decimal format used to print a number
	 */
	public DecimalFormat getDecimalFormat()
	{
		return _decimalFormat;
	}

	/**
	 * Set whether or not to include commas in printing numbers
	 * 
	 * @param useComma Whether or not to include commas in printing numbers 
	 */
	public void setUseCommas(boolean useComma)
	{
		_useComma = useComma;
	}

	/**
	 * Default to use commas in printing
	 */
	public void setUseCommas()
	{
		setUseCommas(true);
	}

	/**
	 * Are commas used in printing
	 */
	public boolean useCommas()
	{
		return _useComma;
	}

	/**
	 * Set the width of the field for printing... 
	 * 
	 * @param numCharsInField
	 */
	public void setFieldWidthPrint(int numCharsInField)
	{
		_fieldWidthPrint = numCharsInField;
	}
	
	/**
	 * Get the width of the field for printing
	 * 
	 * @return width of the field for printing
	 */
	public int getFieldWidthPrint()
	{
		return _fieldWidthPrint;
	}
	/**
	 * Set the justification used when printing field
	 * 
	 * @param justify
	 */
	public char setJustify(char justify)
	{
		// Any character other than r/R is stored as 'L'. Centering is therefore only reachable by
		// passing the justify character directly to the print methods.
		if ( justify == 'r' || justify == 'R' )
			_justify = 'R';
		else if ( justify == 'l' || justify == 'L' )
			_justify = 'L';
		else
			_justify = 'L';
			return _justify;
	}
	/**
	 * Get the justification used when printing field
	 * 
	 * @return justification character
	 */
	public char getJustify()
	{
		return _justify;
	}
	/**
	 * Get the justification used in printing
	 * 
	 */
	public boolean isRightJustified()
	{
		if( _justify == 'R' )
			return true;
		else
			return false;
	}
	/**
	 * Get the justification used in printing
	 * 
	 */
	public boolean isLeftJustified()
	{
		if( _justify == 'L' )
			return true;
		else
			return false;
	}
	/**
	 * Set the number of digits to the right of the decimal point 
	 * used when printing a number.
	 * 
	 * @param numDigits
	 */
	public void setNumDigits2RightOfDecimal(int numDigits)
	{
		_numDigits2RightOfDecimal = numDigits;
	}
	/**
	 * Get the number of digits to the right of the decimal point 
	 * used when printing a number.
	 * 
	 * @return number of digits to the right of the decimal point
	 */
	public int getNumDigits2RightOfDecimal()
	{
		return _numDigits2RightOfDecimal;
	}
	/**
	 * Compute the pattern used to print a double use this instance.
	 * 
	 * @param useComma
	 * @param numCharField
	 * @param numDecimal
	 */
	public String computePatternDouble(boolean useComma, int numCharField, int numDecimal)
	{
		// These settings stay on the instance and are used by later printDouble(double) calls and
		// by the zero output.
		setUseCommas(useComma);
		setFieldWidthPrint(numCharField);
		setNumDigits2RightOfDecimal(numDecimal);
		_pattern = new String(
				computePatternDoubleStatic( _fieldWidthPrint
				                  ,_numDigits2RightOfDecimal
				                  ,_useComma) );
		_decimalFormat = new DecimalFormat( _pattern );

		return _pattern;
	}
	/**
		 * Compute the pattern used to print a double use this instance.
		 * 
		 * @param numCharField
		 * @param numDecimal
		 */
	public String computePatternDouble(int numCharField, int numDecimal)
	{	
		setFieldWidthPrint(numCharField);
		setNumDigits2RightOfDecimal(numDecimal);
		_pattern = new String(
				computePatternDoubleStatic( _fieldWidthPrint
				                  ,_numDigits2RightOfDecimal
				                  ,_useComma) );
		_decimalFormat = new DecimalFormat( _pattern );

		return _pattern;
	}
	/**
	 * Compute the pattern used to print a double use this instance.
	 * 
	 * @param numDecimal
	 */
	public String computePatternDouble( int numDecimal)
	{	
		// Keeps the current print width (20 after reset) and comma setting; only the decimals
		// change.
		_numDigits2RightOfDecimal = numDecimal;
		int numCharField = this.getFieldWidthPrint();
		
		return computePatternDouble( numCharField,numDecimal);
	}
	/**
	 * Print a string
	 */
	public StringBuffer printString(char justify ,int sinOutWidth,String sin)
	{
		// Surrounding whitespace is dropped first, so justification applies to the trimmed text.
		// Text longer than sinOutWidth keeps its leading characters.
		String sinTrim = sin.trim();
		int numSin = sinTrim.length();
		int ib = 0;
		int ncOut = sinOutWidth;
		StringBuffer sbOut = new StringBuffer(sinOutWidth);

		// Create a string buffer of spaces - the total size 
		for (int j = 0; j < ncOut; j++)
			sbOut.append(' ');

		// determine the begining char in SbOut, based on justification
		if ((justify == 'l') || (justify == 'L')) // left justify
			ib = 0;
		else if ((justify == 'r') || (justify == 'R')) // right justify
			{
			ib = ncOut - numSin;
			ib = Math.max(0, ib);
			}
		else
			// center
			{
			// Centering rounds down, so width 10 and "abc" start at column 3.
			ib = (ncOut - numSin) / 2;
			ib = Math.max(0, ib);
			ib = Math.min(ncOut - 1, ib);
			}

		// if string too long, use only part of it
		for (int j = 0; j < numSin && ib + j < ncOut; j++)
			{
			sbOut.setCharAt(ib + j, sinTrim.charAt(j));
			}

		return sbOut;
	}

	/**
	 * Print an integer
	 */
	public StringBuffer printInteger(char justify, int sinOutWidth,int sin)
	{	
		// For negative values the '-' counts toward the width, so -123 needs 4 columns.
		String sinTrim = Integer.toString( sin ).trim();
		int numSin = sinTrim.length();
		int ib = 0;
		int ncOut = sinOutWidth;
		StringBuffer sbOut = new StringBuffer(sinOutWidth);

		// Create a string buffer of spaces - the total size 
		for (int j = 0; j < ncOut; j++)
			sbOut.append(' ');

		// determine the begining char in SbOut, based on justification
		if ((justify == 'l') || (justify == 'L')) // left justify
			ib = 0;
		else if ((justify == 'r') || (justify == 'R')) // right justify
			{
			ib = ncOut - numSin;
			ib = Math.max(0, ib);
			}
		else
			// center
			{
			ib = (ncOut - numSin) / 2;
			ib = Math.max(0, ib);
			ib = Math.min(ncOut - 1, ib);
			}

		// if string too long, truncate it
		for (int j = 0; j < numSin && ib + j < ncOut; j++)
			{
			sbOut.setCharAt(ib + j, sinTrim.charAt(j));
			}
		return sbOut;}
 	/**
 	 * print a double 
		 * 
		 * @param doubleToPrint
		 */
	public String printDouble(double doubleToPrint)
	{
		// Uses the stored _justify, which is '\0' until setJustify is called, and that centers the
		// number.
		return printDouble(this._justify,this._fieldWidthPrint,doubleToPrint);
	}

	/**
		 * print a double 
			 * 
			 * @param justify
			 * @param doubleToPrint
			 */
		public String printDouble(char justify,double doubleToPrint)
		{
			return printDouble(justify,this._fieldWidthPrint,doubleToPrint);
		}

		/**
		 * Print a double number
		 */
	public String printDouble( char justify,int fieldWidth,double doubleToPrint)
		{	
		// _decimalFormat is built from the default pattern until setPattern or
		// computePatternDouble replaces it.
		boolean chkZero = true;
			// Printing replaces the field's contents, so getFieldContent afterwards returns the
			// printed text rather than the text read from the line.
			_fieldContents = new StringBuffer();
			// Values this close to zero skip the DecimalFormat. They are written as blanks, a
			// point and zeros, with the point at column fieldWidth - 1 -
			// _numDigits2RightOfDecimal, the same column computePatternDoubleStatic uses. Example:
			// width 8 and 2 decimals give "     .00". This path follows _numDigits2RightOfDecimal,
			// not the pattern, even after setPattern.
			if ( Math.abs(doubleToPrint) < 1.e-20 && chkZero)
				{
				if ( _numDigits2RightOfDecimal < 1 )
					{
					_fieldContents = new StringBuffer("0");
					}
				else
					{
					int jdot = fieldWidth - 1 - _numDigits2RightOfDecimal;
					jdot = Math.max(jdot, 0);
					for (int j = 0; j < fieldWidth; j++)
						{
						if (j == jdot)
							_fieldContents.append('.');
						else if (j > jdot)
							_fieldContents.append('0');
						else
							_fieldContents.append(' ');

						}
					}
				}
			else
				_fieldContents = new StringBuffer(_decimalFormat.format(doubleToPrint));

			// check to make sure that the number is not to long
			// to cover this, will use scientific notation
			int ncSbOut = _fieldContents.length();
			if (ncSbOut > fieldWidth )
				{
				// Example: Double.MAX_VALUE becomes "1.798E308", 9 characters. In a 5-wide field
				// that still does not fit and, the width being under 7, the field is filled with
				// '*'. From width 7 up it is retried with one fractional digit as "1.8E308".
				DecimalFormat dfs = new DecimalFormat("0.###E0");
				_fieldContents = new StringBuffer(dfs.format(doubleToPrint));
				ncSbOut = _fieldContents.length();
				if (ncSbOut > fieldWidth)
					{
					if (fieldWidth < 7)
						{
						_fieldContents.setLength(0);
						for (int j = 0; j < fieldWidth; j++)
							_fieldContents.append('*');
						}
					else
						{
						dfs = new DecimalFormat("0.#E0");
						// This result is not measured again; the copy loop below keeps only its
						// first fieldWidth characters.
						_fieldContents = new StringBuffer(dfs.format(doubleToPrint));
						}
					ncSbOut = _fieldContents.length();
					}
			}

		// now put it in a new string buffer that will be the correct
		// length.   This will make the justification kinda easy
		StringBuffer sbTemp = new StringBuffer(_fieldContents.toString());
		int ib = 0;
		int ncOut = fieldWidth;
		_fieldContents = new StringBuffer(fieldWidth);

		for (int j = 0; j < fieldWidth; j++)
			_fieldContents.append(' ');

		// determine the begining char in SbOut, based on justification
		if ((justify == 'l') || (justify == 'L')) // left justify
			ib = 0;
		else if ((justify == 'r') || (justify == 'R')) // right justify
			{
			// Any justify character other than l/L and r/R centers the text. (fieldWidth - length)
			// / 2 rounds down, so width 10 and 7 characters start at column 1.
			ib = ncOut - ncSbOut;
			ib = Math.max(0, ib);
			}
		else
			// center
			{
			ib = (ncOut - ncSbOut) / 2;
			ib = Math.max(0, ib);
			ib = Math.min(ncOut - 1, ib);
			}

		// if string too long, truncate it
		for (int j = 0; j < ncSbOut && ib + j < ncOut; j++)
			{
			_fieldContents.setCharAt(ib + j, sbTemp.charAt(j));
			}

		return _fieldContents.toString();
		}

	
///////STATIC/////////STATIC///////STATIC//////STATIC////////
	/**
	 * Print a string
	 */
public static StringBuffer printStringStatic(char justify ,int sinOutWidth,String sin)
	{
	String sinTrim = sin.trim();
	int numSin = sinTrim.length();
	int ib = 0;
	int ncOut = sinOutWidth;
	StringBuffer sbOut = new StringBuffer(sinOutWidth);

	// Create a string buffer of spaces - the total size 
	for (int j = 0; j < ncOut; j++)
		sbOut.append(' ');

	// determine the begining char in SbOut, based on justification
	if ((justify == 'l') || (justify == 'L')) // left justify
		ib = 0;
	else if ((justify == 'r') || (justify == 'R')) // right justify
		{
		ib = ncOut - numSin;
		ib = Math.max(0, ib);
		}
	else
		// center
		{
		ib = (ncOut - numSin) / 2;
		ib = Math.max(0, ib);
		ib = Math.min(ncOut - 1, ib);
		}

	// if string too long, truncate it
	for (int j = 0; j < numSin && ib + j < ncOut; j++)
		{
		sbOut.setCharAt(ib + j, sinTrim.charAt(j));
		}

	return sbOut;
	}

	/**
	 * Print an integer 
	 */
public static StringBuffer printIntegerStatic(char justify, int sinOutWidth,int sin)
		{	
			String sinTrim = Integer.toString( sin ).trim();
			int numSin = sinTrim.length();
			int ib = 0;
			int ncOut = sinOutWidth;
			StringBuffer sbOut = new StringBuffer(sinOutWidth);

			// Create a string buffer of spaces - the total size 
			for (int j = 0; j < ncOut; j++)
				sbOut.append(' ');

			// determine the begining char in SbOut, based on justification
			if ((justify == 'l') || (justify == 'L')) // left justify
				ib = 0;
			else if ((justify == 'r') || (justify == 'R')) // right justify
				{
				ib = ncOut - numSin;
				ib = Math.max(0, ib);
				}
			else
				// center
				{
				ib = (ncOut - numSin) / 2;
				ib = Math.max(0, ib);
				ib = Math.min(ncOut - 1, ib);
				}

			// if string too long, truncate it
			for (int j = 0; j < numSin && ib + j < ncOut; j++)
				{
				sbOut.setCharAt(ib + j, sinTrim.charAt(j));
				}

			return sbOut;
		}
	/**
	 * Print a double number
	 */
public static StringBuffer printDouble(char justify, int fieldWidth, int numDigitRightDecimal,double doubleToPrint)
	{
	StringBuffer sbOut = new StringBuffer("");
	// Commas are always on here and the pattern is rebuilt on every call. There is no
	// scientific-notation retry as in the instance method.
	String pattern = new String(
			computePatternDoubleStatic( fieldWidth,numDigitRightDecimal) );
	DecimalFormat df = new DecimalFormat( pattern );
	boolean chkZero = true;


	if ( java.lang.Math.abs(doubleToPrint) < 1.e-20 && chkZero)
		{
		sbOut = new StringBuffer();
		if ( numDigitRightDecimal < 1 )
			{
			sbOut = new StringBuffer("0");
			}
		else
			{
			int jdot = fieldWidth - 1 - numDigitRightDecimal;
			jdot = Math.max(jdot, 0);
			for (int j = 0; j < fieldWidth; j++)
				{
				if (j == jdot)
					sbOut.append('.');
				else if (j > jdot)
					sbOut.append('0');
				else
					sbOut.append(' ');

				}
		}
	}
else
	sbOut = new StringBuffer(df.format(doubleToPrint));

	// only pad and justify the number when it fits in the field;
	// a number that is too long is returned as formatted
	int ncSbOut = sbOut.length();
	if (ncSbOut <= fieldWidth )
		{
		// now put it in a new string buffer that will be the correct
		// length.   This will make the justification kinda easy
		StringBuffer sbTemp = new StringBuffer(sbOut.toString());
		// Inside this branch the text fits, so the right-justify start ncOut - ncSbOut is never
		// negative.
		int ib = 0;
		int ncOut = fieldWidth;
		sbOut = new StringBuffer(fieldWidth);

		for (int j = 0; j < fieldWidth; j++)
			sbOut.append(' ');

		// determine the begining char in SbOut, based on justification
		if ((justify == 'l') || (justify == 'L')) // left justify
			ib = 0;
		else if ((justify == 'r') || (justify == 'R')) // right justify
			ib = ncOut - ncSbOut;
		else
			// center
			{
			ib = (ncOut - ncSbOut) / 2;
			ib = Math.max(0, ib);
			ib = Math.min(ncOut - 1, ib);
			}

		// if string too long, truncate it
		for (int j = 0; j < ncSbOut && ib + j < ncOut; j++)
			{
			sbOut.setCharAt(ib + j, sbTemp.charAt(j));
			}
		}

	return sbOut;
	}

	/**
	 * Compute the pattern used to print a double used by static methods
	 */
public static String computePatternDoubleStatic(int fieldWidth, int numDigitRightDecimal ,boolean useCommas)
	{	
		// Builds a pattern exactly fieldWidth characters wide, filled right to left. Example:
		// width 8, 2 decimals, commas on gives "#,###.00". The point sits at column 8 - 1 - 2 = 5,
		// zeros follow it, and every fourth column left of the point is a comma.
		StringBuffer _pattern = new StringBuffer(fieldWidth);

		int decimalPointLoc = fieldWidth;
		for (int j = 0; j < fieldWidth; j++)
			_pattern.append(' ');

		// now determine the # to the right of the decimal
		int numNum;
		if( numDigitRightDecimal > 0 )
			{
			decimalPointLoc = fieldWidth - 1 - numDigitRightDecimal;
			// When numDigitRightDecimal is at least fieldWidth - 1, the point is clamped to column
			// 0 and only fieldWidth - 1 zeros fit after it.
			decimalPointLoc = Math.max(decimalPointLoc, 0);
			for (int j = decimalPointLoc; j < fieldWidth; j++)
				{
				if (j == decimalPointLoc)
					_pattern.setCharAt(j, '.');
				else
					_pattern.setCharAt(j, '0');
				}
			}

		// now assume all are to the left
		numNum = 0;
		for (int j = decimalPointLoc - 1; j > -1 && j > -1; j--)
			{
			// After three '#' a ',' is written and the count restarts, giving groups of three
			// digits. With useCommas false every column left of the point is '#'.
			if ( numNum > 2 && useCommas)
				{
				_pattern.setCharAt(j, ',');
				numNum = 0;
				}
			else
				{
				_pattern.setCharAt(j, '#');
				numNum++;
				}
			}

		StringBuffer patternNeg = new StringBuffer(";"+_pattern.toString());

		// The negative subpattern is the positive one with its first character replaced by '-', so
		// it keeps the same total width.
		patternNeg.setCharAt(1, '-');

		_pattern.append(patternNeg);
		return _pattern.toString();
		}
public static String computePatternDoubleStatic(int fieldWidth, int numDigitRightDecimal )
{	
	return computePatternDoubleStatic(fieldWidth, numDigitRightDecimal,true);
	}
	public static void main(String[] args)
		{
		RdcField r = new RdcField();
		// Sets a 12-wide, 4-decimal pattern without commas. The calls below with width 20 or 14
		// still format through this 12-wide pattern and only pad to the larger width.
		r.computePatternDouble(false,12,4);
		String numAsString = r.printDouble(1901.1015);
		String numAsString2 = r.printDouble('r',20,1902.0131);
		System.out.println("Number as String: " + numAsString);
		System.out.println("Number as String: " + numAsString2);
		numAsString = r.printDouble('r',14,1901.1015);
		System.out.println("Number as String: " + numAsString);
		numAsString = new String(r.computePatternDouble(4));
		
		double big = java.lang.Double.MAX_VALUE;
		String sbig = r.printDouble('r',14,big);
		System.out.println(sbig);
		// Width 5 is too narrow for any form of Double.MAX_VALUE, so this prints five '*'.
		sbig = r.printDouble('r',5,big);
		System.out.println(sbig);

		double b0 = 0.;
		double b1 = 234234234.2342342;
		double b2 = 0.2345e-6;
		double b3 = -234.342250000;
		double b4 = -1.2345678903422530000e9;
		
		System.out.println(r.printDouble('r',20,b0));
		System.out.println(r.printDouble('r',20,b1));
		System.out.println(r.printDouble('r',20,b2));
		System.out.println(r.printDouble('r',20,b3));
		System.out.println(r.printDouble('r',20,b4));
	
		
		double d0 = 0.;
		double d1 = 2.1234567;
		double d2 = 123456.1234;
		double d3 = -98765.9876;
		double d4 = 1234567890123.1235;
		double d5 = 1000.3;
		double d6 = 1000.6;
		
		printDouble('r',14,3,d0);
		System.out.println(printDouble('r',12,3,0.));
		System.out.println(printDouble('r',12,3,d1));
		System.out.println(printDouble('r',12,3,d2));
		System.out.println(printDouble('r',12,3,d3));
		System.out.println(printDouble('r',12,3,d4));
		System.out.println(printDouble('r',12,0,d2));
		System.out.println(printDouble('r',12,0,d3));
		System.out.println(printDouble('r',12,0,d5));
		System.out.println(printDouble('r',12,0,d6));
		int done = 99;
		}

}
