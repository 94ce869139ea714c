/*
 * Parses a condition once into a tree of Value nodes and evaluates it on demand. The constructor
 * splits the text into tokens, then the recursive-descent methods or, and, not, sum, term, unary
 * and primary consume them through _pos and accept. Nodes read their operands only when getValue
 * runs. Callers therefore set variables obtained from getVariables before each test().
 */
package hec.hecmath.computation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleBinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A logical condition over variables, such as "$0 > 10 || $1 < 20". It may use numbers,
 * variables ($ followed by a name), + - * / % ^, parentheses, the comparisons &lt; &lt;= &gt; &gt;=
 * == = != &lt;&gt;, and the logical operators ! &amp;&amp; || (or NOT, AND, OR). A comparison with
 * an undefined operand is false.
 */
public class Condition implements Constants
{
	/**
	 * Each match skips leading blanks and captures one token in group 1; two-character operators
	 * are listed before single characters, so "<=" stays one token.
	 */
	private static final Pattern TOKEN = Pattern.compile(
		"\\s*(\\d+\\.?\\d*(?:[eE][-+]?\\d+)?|\\.\\d+(?:[eE][-+]?\\d+)?|\\$\\w+|[A-Za-z]+|<=|>=|==|!=|<>|&&|\\|\\||[-+*/%^()<>=!])");

	private final String _text;
	private final VariableSet _variables = new VariableSet();
	private final List<String> _tokens = new ArrayList<String>();
	private int _pos;
	private final Value _root;

	/**
	 * Parses a condition.
	 * @throws ComputationException if the text is not a valid condition
	 */
	public Condition(String text) throws ComputationException
	{
		_text = text;
		Matcher m = TOKEN.matcher(text);
		int end = 0;
		while (end < text.length() && m.find(end) && m.start() == end)
		{
			_tokens.add(m.group(1));
			end = m.end();
		}
		if (text.substring(end).trim().length() > 0)
			throw new ComputationException("Invalid condition at \"" + text.substring(end).trim() + "\": " + text);
		_root = or();
		// Every token must be consumed: "1 < 2 < 3" stops after "1 < 2", because comparisons don't
		// chain, and fails here on the second "<".
		if (_pos < _tokens.size())
			throw new ComputationException("Unexpected \"" + _tokens.get(_pos) + "\" in condition: " + text);
	}

	/** @return the variables the condition names */
	public VariableSet getVariables()
	{
		return _variables;
	}

	/** @return whether the condition holds for the current variable values */
	public boolean test()
	{
		double v = _root.getValue();
		// An undefined root value counts as false, like zero.
		return v != UNDEFINED && v != 0.;
	}

	public String toString()
	{
		// Tokens are rejoined with single spaces, so "$0>10" prints as "$0 > 10".
		return String.join(" ", _tokens);
	}

	private boolean accept(String... ops)
	{
		if (_pos < _tokens.size())
		{
			for (String op : ops)
			{
				// The comparison ignores case, so words such as "and" or "Or", tokenized by
				// [A-Za-z]+, match the logical operators.
				if (op.equalsIgnoreCase(_tokens.get(_pos)))
				{
					_pos++;
					return true;
				}
			}
		}
		return false;
	}

	private static Value node(Value a, Value b, DoubleBinaryOperator f)
	{
		return new Value()
		{
			public double getValue()
			{
				double x = a.getValue(), y = b.getValue();
				// An undefined operand gives 0, not undefined, so "!($x > 1)" with $x undefined
				// gives 1: the comparison yields 0 and the negation flips it.
				if (x == UNDEFINED || y == UNDEFINED)
					return 0.;
				return f.applyAsDouble(x, y);
			}
		};
	}

	private Value or() throws ComputationException
	{
		Value v = and();
		while (accept("||", "OR"))
			v = node(v, and(), (x, y) -> x != 0. || y != 0. ? 1. : 0.);
		return v;
	}

	private Value and() throws ComputationException
	{
		Value v = not();
		while (accept("&&", "AND"))
			v = node(v, not(), (x, y) -> x != 0. && y != 0. ? 1. : 0.);
		return v;
	}

	private Value not() throws ComputationException
	{
		if (accept("!", "NOT"))
			return node(not(), new Value(0.), (x, y) -> x == 0. ? 1. : 0.);
		Value v = sum();
		if (accept("<="))
			return node(v, sum(), (x, y) -> x <= y ? 1. : 0.);
		if (accept(">="))
			return node(v, sum(), (x, y) -> x >= y ? 1. : 0.);
		if (accept("<>", "!="))
			return node(v, sum(), (x, y) -> x != y ? 1. : 0.);
		if (accept("==", "="))
			return node(v, sum(), (x, y) -> x == y ? 1. : 0.);
		if (accept("<"))
			return node(v, sum(), (x, y) -> x < y ? 1. : 0.);
		if (accept(">"))
			return node(v, sum(), (x, y) -> x > y ? 1. : 0.);
		return v;
	}

	private Value sum() throws ComputationException
	{
		Value v = term();
		while (true)
		{
			if (accept("+"))
				v = new MathOperation(MathOperator.ADDITION, v, term());
			else if (accept("-"))
				v = new MathOperation(MathOperator.SUBTRACTION, v, term());
			else
				return v;
		}
	}

	private Value term() throws ComputationException
	{
		Value v = unary();
		while (true)
		{
			if (accept("*"))
				v = new MathOperation(MathOperator.MULTIPLICATION, v, unary());
			else if (accept("/"))
				v = new MathOperation(MathOperator.DIVISION, v, unary());
			else if (accept("%"))
				v = new MathOperation(MathOperator.FMOD, v, unary());
			else
				return v;
		}
	}

	private Value unary() throws ComputationException
	{
		if (accept("-"))
			return new MathOperation(MathOperator.NEG, unary());
		if (accept("+"))
			return unary();
		Value v = primary();
		// Recursing into unary makes ^ right-associative and tighter than a leading minus: "-2^2"
		// builds NEG(2^2), which is -4.
		if (accept("^"))
			return new MathOperation(MathOperator.EXPONENTIATION, v, unary());
		return v;
	}

	private Value primary() throws ComputationException
	{
		if (_pos >= _tokens.size())
			throw new ComputationException("Unexpected end of condition: " + _text);
		String t = _tokens.get(_pos++);
		if (t.equals("("))
		{
			Value v = or();
			if (!accept(")"))
				throw new ComputationException("Missing \")\" in condition: " + _text);
			return v;
		}
		if (t.startsWith("$"))
			return _variables.getVariable(t, true);
		try
		{
			// Any word that is not an operator, such as "XOR", fails parsing here and is reported
			// as unexpected.
			return new Value(Double.parseDouble(t));
		}
		catch (NumberFormatException e)
		{
			throw new ComputationException("Unexpected \"" + t + "\" in condition: " + _text);
		}
	}
}
