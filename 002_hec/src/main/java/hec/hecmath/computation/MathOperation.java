package hec.hecmath.computation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An operator applied to a list of operand values. The operands are read when evaluate() is
 * called, so the same operation can be evaluated again after the operands change. Any undefined
 * operand, and any result that is not a finite number, gives the undefined value.
 * A MathOperation is itself a Value, so operations can be nested.
 */
public class MathOperation extends Value implements Constants
{
	private final MathOperator _op;
	private final List<Value> _operands;
	private final boolean _skipUndefined;

	/**
	 * @param op the operator
	 * @param operands the operands; for binary operators the first is the left operand
	 */
	public MathOperation(MathOperator op, Value... operands)
	{
		this(op, false, Arrays.asList(operands));
	}

	/**
	 * @param op the operator
	 * @param skipUndefined whether undefined operands are left out (true) or make the result
	 *            undefined (false)
	 * @param operands the operands
	 */
	public MathOperation(MathOperator op, boolean skipUndefined, List<Value> operands)
	{
		_op = op;
		_skipUndefined = skipUndefined;
		_operands = operands;
	}

	public double getValue()
	{
		return evaluate();
	}

	/**
	 * @return the result, or the undefined value
	 */
	public double evaluate()
	{
		double[] x = new double[_operands.size()];
		int n = 0;
		for (Value operand : _operands)
		{
			double v = operand.getValue();
			if (v == UNDEFINED || Double.isNaN(v))
			{
				if (!_skipUndefined)
					return UNDEFINED;
			}
			else
				x[n++] = v;
		}
		if (n == 0)
			return UNDEFINED;
		double r = compute(Arrays.copyOf(x, n));
		return Double.isNaN(r) || Double.isInfinite(r) ? UNDEFINED : r;
	}

	private double compute(double[] x)
	{
		double a = x[0];
		switch (_op)
		{
			case ABS: return Math.abs(a);
			case NEG: return -a;
			case INV: return 1. / a;
			case SIGN: return Math.signum(a);
			case SQRT: return Math.sqrt(a);
			case EXP: return Math.exp(a);
			case LOG: return Math.log(a);
			case LOG10: return Math.log10(a);
			case SIN: return Math.sin(a);
			case COS: return Math.cos(a);
			case TAN: return Math.tan(a);
			case ASIN: return Math.asin(a);
			case ACOS: return Math.acos(a);
			case ATAN: return Math.atan(a);
			case FLOOR: return Math.floor(a);
			case CEIL: return Math.ceil(a);
			case ROUND: return Math.round(a);
			case TRUNC: return a < 0 ? Math.ceil(a) : Math.floor(a);
			default:
		}
		switch (_op)
		{
			case ADDITION: case SUBTRACTION: case MULTIPLICATION: case DIVISION:
			case INTEGER_DIVISION: case MODULO: case EXPONENTIATION: case FMOD:
				for (int i = 1; i < x.length; ++i)
					a = binary(a, x[i]);
				return a;
			default:
		}
		int n = x.length;
		double sum = 0., mean;
		for (double v : x)
			sum += v;
		mean = sum / n;
		switch (_op)
		{
			case SUM: return sum;
			case MEAN: return mean;
			case PROD:
				for (int i = 1; i < n; ++i)
					a *= x[i];
				return a;
			case MIN: return Arrays.stream(x).min().getAsDouble();
			case MAX: return Arrays.stream(x).max().getAsDouble();
			case GMEAN: return Math.exp(Arrays.stream(x).map(Math::log).sum() / n);
			case HMEAN: return n / Arrays.stream(x).map(v -> 1. / v).sum();
			case RMS: return Math.sqrt(Arrays.stream(x).map(v -> v * v).sum() / n);
			default:
		}
		double m2 = 0., m3 = 0., m4 = 0.;
		for (double v : x)
		{
			double d = v - mean;
			m2 += d * d;
			m3 += d * d * d;
			m4 += d * d * d * d;
		}
		double var = m2 / (n - 1);
		double s = Math.sqrt(var);
		switch (_op)
		{
			case VAR: return var;
			case STDEV: return s;
			case SKEW: return n * m3 / ((n - 1.) * (n - 2.) * s * s * s);
			case KURT:
				return n * (n + 1.) * m4 / ((n - 1.) * (n - 2.) * (n - 3.) * var * var)
					- 3. * (n - 1.) * (n - 1.) / ((n - 2.) * (n - 3.));
			default:
		}
		Arrays.sort(x);
		if (_op == MathOperator.MODE)
		{
			double mode = x[0];
			int best = 0;
			for (int i = 0, j; i < n; i = j)
			{
				for (j = i; j < n && x[j] == x[i]; ++j);
				if (j - i > best)
				{
					best = j - i;
					mode = x[i];
				}
			}
			return mode;
		}
		double p = _op == MathOperator.MED ? 50. : _op.percentile();
		double rank = p / 100. * (n - 1);
		int lo = (int)Math.floor(rank);
		int hi = Math.min(lo + 1, n - 1);
		return x[lo] + (rank - lo) * (x[hi] - x[lo]);
	}

	private double binary(double a, double b)
	{
		switch (_op)
		{
			case ADDITION: return a + b;
			case SUBTRACTION: return a - b;
			case MULTIPLICATION: return a * b;
			case DIVISION: return a / b;
			case INTEGER_DIVISION: return b == 0. ? Double.NaN : (double)(long)(a / b);
			case MODULO: return b == 0. ? Double.NaN : a - b * Math.floor(a / b);
			case FMOD: return a % b;
			default: return Math.pow(a, b);
		}
	}

	public String toString()
	{
		List<String> args = new ArrayList<String>();
		for (Value v : _operands)
			args.add(String.valueOf(v));
		return _op + "(" + String.join(", ", args) + ")";
	}
}
