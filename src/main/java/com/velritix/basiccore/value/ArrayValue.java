package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

/**
 * <p>
 * An array of objects that all have the same element type. Each element is
 * handled through an {@link ObjectValue} when it is written, loaded, copied or
 * cleared.
 * </p>
 */
public class ArrayValue extends DimensionedArray {
	/** The stored elements. **/
	private Object[] elements;
	/** The type of the stored {@code Object}s. */
	private int elementType;

	/**
	 * <p>
	 * Constructs a new {@code ArrayValue}.
	 * </p>
	 *
	 * @param isTerminal
	 *            The terminal flag passed to the super class.
	 * @param typeOf
	 *            The type of stored values.
	 * @param machine
	 *            The {@link Interpreter} running the array.
	 */
	public ArrayValue(final boolean isTerminal, final int typeOf,
		final Interpreter machine) {
		super(isTerminal, machine);
		elementType = typeOf;
		if (machine.isAutoInitVariables()) {
			containsAll(new int[] { 1 });
		}
	}

	/**
	 * <p>
	 * Constructs a new {@code ArrayValue} with the given dimensions.
	 * </p>
	 *
	 * @param isTerminal
	 *            The terminal flag passed to the super class.
	 * @param typeOf
	 *            The type of stored values.
	 * @param dimensions
	 *            The dimensions of this array.
	 * @param machine
	 *            The {@link Interpreter} running the array.
	 */
	public ArrayValue(final boolean isTerminal, final int typeOf,
		final int[] dimensions, final Interpreter machine) {
		super(isTerminal, machine);
		elementType = typeOf;
		containsAll(dimensions);
	}

	/**
	 * <p>
	 * Returns the array opcode.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#getOpcode()
	 */
	@Override
	public int getOpcode() {
		return 1010;
	}

	/** Returns {@code true}. */
	@Override
	public boolean isObject() {
		return true;
	}

	/**
	 * <p>
	 * Returns the element type.
	 * </p>
	 *
	 * @return The type of the stored elements.
	 * @see com.velritix.basiccore.data.Operand#getDimensions()
	 */
	@Override
	public int getDimensions() {
		return elementType;
	}

	/**
	 * <p>
	 * Returns the element at the given index as an {@link Object}.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#rawAt(int)
	 */
	@Override
	public Object rawAt(final int ordinal) {
		return elements[ordinal];
	}

	/**
	 * <p>
	 * Sets a reference value at the indicated ordinal.
	 * </p>
	 *
	 * @param ordinal
	 *            The ordinal to set the reference on.
	 * @param value
	 *            The value to set.
	 * @return The change operand.
	 */
	public Operand setElement(
		final int ordinal, final Object value) {
		elements[ordinal] = value;
		return this;
	}

	/**
	 * <p>
	 * Sets the raw value of the given operand at the indicated ordinal.
	 * </p>
	 *
	 * @param ordinal
	 *            The ordinal to set the reference on.
	 * @param operand
	 *            The operand whose raw value is stored.
	 * @return The change operand.
	 */
	@Override
	public Operand assignValueAt(final int ordinal, final Operand operand) {
		return setElement(ordinal, operand.asRaw());
	}

	/**
	 * <p>
	 * Returns the type name between single guillemets.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#asString()
	 */
	@Override
	public String asString() {
		return '\u2039' + getTypeName() + '\u203A';
	}

	/**
	 * <p>
	 * Returns the type name between single guillemets.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#stringAt(int)
	 */
	@Override
	public String stringAt(final int ordinal) {
		return '\u2039' + getTypeName() + '\u203A';
	}

	/**
	 * <p>
	 * Sets the given dimensions and allocates a new, empty element array.
	 * </p>
	 *
	 * @param dimensions
	 *            The new dimensions.
	 * @return {@code false} if the dimensions were not accepted.
	 * @see com.velritix.basiccore.data.Operand#containsAll(int[])
	 */
	@Override
	public boolean containsAll(final int[] dimensions) {
		if (!matchesIntArray(dimensions)) {
			return false;
		}
		elements = new Object[getRank()];
		return true;
	}

	/**
	 * <p>
	 * Set the elements of this array using the elements of the operand, which
	 * may be simple or an array. If the element type is not set yet it is
	 * taken from the operand.
	 * </p>
	 *
	 * @param operand
	 *            The operand determining the new state of this one.
	 * @see com.velritix.basiccore.data.Operand#withOperand(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand withOperand(final Operand operand) {
		if (operand == null) {
			machine.error(
				R.string.ERR_DIMENSIONS_DONT_MATCH);
			return this;
		}
		if (getDimensions() != operand.getDimensions()) {
			if (elementType != 0) {
				machine.error(
					R.string.ERR_TYPEMISMATCHOBJECTNOMATCH);
				return this;
			}
			elementType = operand.getDimensions();
		}
		if (operand.isScalar()) {
			final int len = getRank();
			final Object showSame = operand.asRaw();
			for (int z = 0; z < len; z++) {
				elements[z] = showSame;
			}
		} else {
			if (!sameAs(operand) &&
				!containsAll(operand.getDims())) {
				machine.error(
					R.string.ERR_DIMENSIONS_DONT_MATCH);
				return this;
			}
			final int len = getRank();
			for (int z = 0; z < len; z++) {
				elements[z] = operand.rawAt(z);
			}
		}
		return this;
	}

	/**
	 * <p>
	 * Returns a new {@link ObjectValue} if the operand is simple, otherwise a
	 * new array with the operand's element type, dimensions and elements.
	 * </p>
	 *
	 * @param operand
	 *            The operand determining the new state of this one.
	 * @see com.velritix.basiccore.data.Operand#applyTo(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand applyTo(final Operand operand) {
		return operand.isScalar() ? new ObjectValue(
			operand.getDimensions(), operand.asRaw(), machine) :
			new ArrayValue(
				false, operand.getDimensions(),
				operand.getDims(), machine)
				.withOperand(operand);
	}

	/**
	 * <p>
	 * Copies this {@link ArrayValue}, deep copying every element.
	 * </p>
	 *
	 * @return The new copy.
	 */
	public com.velritix.basiccore.data.value.Value copy() {
		final ArrayValue newArr = new ArrayValue(
			isScalar(), getDimensions(), getDims(),
			machine);
		final int len = getRank();
		for (int z = 0; z < len; z++) {
			final ObjectValue fix = (ObjectValue) new ObjectValue(
				getDimensions(), elements[z], machine).deepCopy();
			newArr.elements[z] = fix.value;
		}
		return newArr;
	}

	/**
	 * <p>
	 * Appends the opcode, the value 2, the element type, the dimensions and
	 * every element to the stream.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#appendTo(java.lang.StringBuilder)
	 */
	@Override
	public StringBuilder appendTo(final StringBuilder stream) {
		if (stream.length() > 0) {
			stream.append('\t');
		}
		DataStream.writeInt(stream, 1010);
		stream.append('\t');
		DataStream.writeInt(stream, 2);
		stream.append('\t');
		DataStream.writeInt(stream, getDimensions());
		stream.append('\t');
		DataStream.writeIntArray(stream, getDims());
		final ObjectValue conv = new ObjectValue(
			getDimensions(), machine);
		final int len = getRank();
		for (int z = 0; z < len; z++) {
			conv.value = rawAt(z);
			conv.appendTo(stream);
		}
		return stream;
	}

	/**
	 * <p>
	 * Loads an {@code ArrayValue} from the given {@link DataStream}.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#visit(com.velritix.basiccore.Utility.DataStream)
	 */
	@Override
	public void visit(final DataStream stream) {
		if (stream.readInt() != 1010) {
			machine.error(
				R.string.ERR_LOADCODEERROR_DIMOBJ);
			return;
		}
		stream.skipValue();
		elementType = stream.readInt();
		final int[] dimensions = stream.readIntArray();
		if (dimensions != null) {
			containsAll(dimensions);
			final ObjectValue conv = new ObjectValue(
				getDimensions(), machine);
			final int len = getRank();
			for (int z = 0; z < len; z++) {
				conv.visit(stream);
				elements[z] = conv.value;
			}
		}
	}

	/**
	 * <p>
	 * Clears all array elements, resets the element type and dimensions and
	 * then clears the {@code super} state.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#clearState()
	 */
	@Override
	public void clearState() {
		final ObjectValue conv = new ObjectValue(
			getDimensions(), machine);
		final int len = getRank();
		for (int z = 0; z < len; z++) {
			if (elements[z] != null) {
				conv.value = elements[z];
				conv.clearState();
				elements[z] = null;
			}
		}
		elementType = 0;
		containsAll(new int[1]);
		super.clearState();
	}

	/**
	 * <p>
	 * Copy the {@link ArrayValue} and return it.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#duplicate()
	 */
	@Override
	public Operand duplicate() {
		return copy();
	}
}
