/*
 * Wraps a Value held in an interpreter variable slot as an Operand that names the whole value, one
 * array element chosen by the indices array, a rectangular subarray, or a substring slice.
 * getFlags is the parse entry point: it reloads target from the slot, reads a DIM or REDIM shape,
 * a subarray range, an array constant or an element index list from the token stream, and then
 * pushes this onto the operand stack. After that, the typed getters, setters and compound
 * operators forward to target, using getCount() to turn the current indices into a flat element
 * position when the variable names one element. Subarray bounds and the one-shot slice flag belong
 * to each Variable and must be set before the read or write they affect.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.VariableMap;
import com.velritix.basiccore.Utility.CharHelper;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.data.value.Value;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Whether an operation reaches the whole target, a subarray or one element is chosen by declared,
 * subarray and indices together.
 */
public class Variable extends Operand {

	/**
	 * The value this variable refers to; null until assigned or looked up from the slot. Getters
	 * guard it through checkInitialized, and setters create one through discard.
	 */
	private Value target;
	
	/**
	 * Current position per dimension of target, with dimension 0 varying fastest in getCount. It
	 * is null for scalars and resized by assign when the dimension count changes.
	 */
	private int[] indices;

	/**
	 * True while a range from setSubarray is active; count, sizeOf, getDims, getRank and
	 * setDimValue then work in subarray coordinates.
	 */
	private boolean subarray;
	/**
	 * Inclusive per-dimension bounds of the subarray in parent coordinates, one entry per parent
	 * dimension.
	 */
	private int[] loBounds;
	private int[] hiBounds;

	/**
	 * Number of parent dimensions whose range spans more than one index; zero means the subarray
	 * is a single element.
	 */
	private int varDims;
	/**
	 * Maps each varying subarray dimension to its parent dimension, while varDimSizes holds the
	 * matching lengths hi - lo + 1.
	 */
	private int[] varDimIdx;
	private int[] varDimSizes;

	/**
	 * Set by skip(): the variable names the whole array rather than one element, so isArray is
	 * forced true and operators act on the entire target.
	 */
	private boolean declared = false;

	/**
	 * Reported by isCompound; requireConstant uses it to create a value when none exists.
	 */
	private boolean required = false;

	/**
	 * Type opcode used to create a target when none exists yet; -1 when unknown.
	 */
	private int opcode;

	/**
	 * Interpreter slot the target is stored in and reloaded from; negative for temporaries, which
	 * assign never writes back.
	 */
	private int slotIndex;
	
	/**
	 * Pending substring selection set by setSlotFlag and consumed by the next asString or
	 * withOperand, each of which clears it. sliceReplace true makes a write replace everything
	 * from sliceOffset onward; false splices over sliceLength characters.
	 */
	private boolean sliced = false;
	private boolean sliceReplace = true;
	private int sliceOffset = 0;
	private int sliceLength = 0;

	/**
	 * Creates an unbound temporary with no slot, opcode or target.
	 */
	public Variable(Interpreter machine) {
		super(machine);
		slotIndex = -1;
		opcode = -1;
	}

	/**
	 * Adopts the slot and opcode of the given value; a null value leaves slotIndex and opcode at
	 * the int default 0. The indices start all zero, which selects the first element.
	 */
	public Variable(Value target, Interpreter machine) {
		super(machine);
		this.target = target;
		if (this.target != null) {
			slotIndex = this.target.getSlot();
			opcode = this.target.getOpcode();

			if (this.target.isArray())
				indices = new int[this.target.count()];
		}
	}

	/**
	 * The target must be non-null here, because its opcode is read without a check.
	 */
	public Variable(int slotIndex, Value target, Interpreter machine) {
		super(machine);
		this.slotIndex = slotIndex;
		this.target = target;
		opcode = this.target.getOpcode();

		if (this.target.isArray())
			indices = new int[this.target.count()];
	}

	/**
	 * Binds to the value already registered in the slot, or creates a fresh value of the opcode;
	 * assign then stores that new value into the slot when slotIndex is non-negative.
	 */
	public Variable(int slotIndex, int opcode, Interpreter machine) {
		super(machine);
		this.slotIndex = slotIndex;
		this.opcode = opcode;

		if (this.slotIndex >= 0) {
			Value registered = machine.getVariable(this.slotIndex);
			if (registered == null) {
				assign(Value.create(this.opcode, machine));
			} else {
				this.target = registered;
				if (this.target.isArray() && (indices == null || indices.length != this.target.count()))
					indices = new int[this.target.count()];
			}
		} else {
			assign(Value.create(this.opcode, machine));
		}
	}

	/**
	 * Parses whatever follows a variable reference and pushes this onto the operand stack. Returns
	 * -1 on success and -4 when element or array-constant parsing failed. A bound non-array
	 * returns at once, while a bound array first has its indices reset to zero.
	 */
	@Override
	public int getFlags() {
		// Reloads target from the slot on every call, so a value replaced there since construction
		// is picked up.
		if (slotIndex >= 0)
			target = machine.getVariable(slotIndex);

		if (target != null) {
			if (isArray())
				indices = new int[target.count()];
			else {
				machine.pushOperand(this);
				return -1;
			}
		}

		// Only the first operand of a DIM statement with an array opcode is a declaration; under
		// REDIM the variable is marked whole before its new shape is read.
		if (machine.isDimStatement() && (machine.getStatementPosition() == 1) && KeywordIndex.isArrayOpcode(opcode)) {
			if (machine.isRedim()) {
				skip();
				parseRedimension();
			} else {
				parseDeclaration();
			}
		} else if (declared) {
			int sep = machine.peekToken();
			if (sep == 243) {
				parseSubarray();
			} else if ((sep == 123) || (sep == 91) || (sep == 249)) {
				if (parseArrayConstant(sep))
					return -4;
			}
		} else if (isArray()) {
			if (!parseElement())
				return -4;
		}

		machine.pushOperand(this);

		return -1;
	}

	@Override
	public int getOpcodeValue() {
		return opcode;
	}

	/**
	 * Falls back to slotIndex only when no target exists.
	 */
	@Override
	public int getSlot() {
		return (target == null) ? slotIndex : target.getSlot();
	}

	/**
	 * When the target holds a value and hasFrame reports a frame, the index comes from the target;
	 * otherwise it is the slot.
	 */
	@Override
	public int getIndex() {
		
		if (hasValue() && hasFrame()) {
			
			Operand variable = asVariableRef();
		
			return variable.getIndex();
		}

		return getSlot();
	}

	/**
	 * Same delegation rule as getIndex; otherwise the interpreter's argument map is returned.
	 */
	@Override
	public VariableMap asVariable() {
		
		if (hasValue() && hasFrame())
			return asVariableRef().asVariable();
		
		return machine.getArgumentMap();
	}

	/**
	 * Clears subarray state so count, sizeOf and setDimValue address the parent array again; the
	 * indices are left as they are.
	 */
	private void resetSubarray() {
		subarray = false;

		loBounds = null;
		hiBounds = null;

		varDims = 0;
		varDimIdx = null;
		varDimSizes = null;
	}

	/**
	 * Target's opcode when bound, else the stored opcode, else the constant 1003.
	 */
	@Override
	public int getOpcode() {
		return (target == null) ? ((opcode >= 0) ? opcode : 1003) : target.getOpcode();
	}

	@Override
	public int getArity() {
		return (target == null) ? 0 : target.getArity();
	}

	@Override
	public boolean containsAll(int[] allowedOpcodes) {
		return isArray() && (target != null) && target.containsAll(allowedOpcodes);
	}

	/**
	 * Number of dimensions seen through this reference: 0 for non-arrays, 1 for a single-element
	 * subarray, varDims for other subarrays, and otherwise the target's own count.
	 */
	@Override
	public int count() {
		if (!isArray() )
			return 0;

		if (isSingleElementSubarray())
			return 1; 

		if (subarray)
			return varDims;
		else
			return target.count();
	}

	/**
	 * Subarray extents cover only the varying dimensions; for example, bounds 1..1 and 2..4 on a
	 * 4x5 parent give {3}.
	 */
	@Override
	public int[] getDims() {
		if (subarray) {
			return varDimSizes;
		} else {
			return getShape();
		}
	}

	/**
	 * Parent dimensions, or {1} when unbound.
	 */
	@Override
	public int[] getShape() {
		if (target == null) {
			return new int[] { 1 };
		}

		return target.getDims();
	}

	/**
	 * A dimension outside 0..count()-1 raises ERR_INVALID_ARRAY_INDEX and yields 0.
	 */
	@Override
	public int sizeOf(int dimension) {
		if ( !isArray())
			return 0;

		if ((dimension < 0) || (dimension >= count())) {
			
			machine.raiseError(R.string.ERR_INVALID_ARRAY_INDEX);
			
			return 0;
		}

		if (subarray)
			return varDimSizes[dimension];
		else
			return target.sizeOf(dimension);
	}

	/**
	 * True when both are arrays with the same dimension count and every extent matches; checked
	 * before element-wise copies between subarrays.
	 */
	@Override
	public boolean sameAs(Operand other) {
		if (!isArray() || !other.isArray())
			return false;

		if (count() != other.count())
			return false;

		for (int i = 0; i < count(); i++)
			if (sizeOf(i) != other.sizeOf(i))
				return false;

		return true;
	}

	/**
	 * Element count: the product of subarray extents (extents {3} give 3), otherwise the target's
	 * own count; 0 when unbound.
	 */
	@Override
	public int getRank() {
		
		if (target == null) {
		
			return 0;
		}

		if (subarray) {
			int total = 1;
			int _cnt = count();

			for (int i = 0; i < _cnt; i++)
				total *= sizeOf(i);

			return total;
		} else {
		
			return target.getRank();
		}
	}

	/**
	 * Flat position of the current element, with dimension 0 varying fastest: sizes {3,4} and
	 * indices {2,1} give 2 + 1*3 = 5. multiplier ends as the total size, 12, so any flat index at
	 * or past it is reported and 0 is returned instead.
	 */
	@Override
	public int getCount() {
		if ( !isArray())
			return 0;

		// Kept as long so the product of extents is held exactly for the range test.
		long multiplier = 1;
		int total = 0;
		int _cnt = target.count();

		for (int i = 0; i < _cnt; i++) {
			total += indices[i] * multiplier;
			multiplier *= target.sizeOf(i);
		}

		if (total >= multiplier) {
			
			machine.reportError(R.string.ERR_INVALID_ARRAY_INDEX, buildDimMismatchMessage());
			
			return 0;
		}

		return total;
	}

	/**
	 * Sets one dimension of the current position and returns true on error, so callers stop. In
	 * subarray mode the dimension and index are relative to the subarray and shifted by the low
	 * bound: varDimIdx {1}, loBounds {1,2} and index 2 set indices[1] to 4. No range check is made
	 * there, because callers loop up to sizeOf, which then returns the subarray extent.
	 */
	private boolean setDimValue(int dimension, int index) {
		if (subarray) {
			// A single-element subarray accepts only index 0.
			if (isSingleElementSubarray() && (index > 0)) {
			
				machine.raiseError(R.string.ERR_INVALID_ARRAY_INDEX);
			
				return true;
			}

			indices[varDimIdx[dimension]] = loBounds[varDimIdx[dimension]] + index;
		} else {
			indices[dimension] = index;

			// An out-of-range plain index is reported and reset to 0, so the stored position stays
			// inside the array.
			if ((indices[dimension] < 0) || (indices[dimension] >= sizeOf(dimension))) {
				
				machine.reportError(R.string.ERR_INVALID_ARRAY_INDEX, buildDimMismatchMessage());
				
				indices[dimension] = 0;
				return true;
			}
		}
		return false;
	}

	/**
	 * Validates and installs inclusive bounds, one pair per parent dimension, and moves the
	 * current position to the low corner. Returns false, after reporting, on a length mismatch or
	 * any bound outside the parent; returns true once subarray is set.
	 */
	private boolean setSubarray(int[] lowerBounds, int[] upperBounds) {
		if ((lowerBounds != null) && (upperBounds != null)) {
			if (lowerBounds.length != upperBounds.length)
				return false;

			if (lowerBounds.length < indices.length) {
				
				machine.reportError(R.string.ERR_SUBARRAY_HASMOREDIMS, formatDimsError(lowerBounds.length, indices.length));

				return false;
			} else if (lowerBounds.length > indices.length) {
				
				machine.reportError(R.string.ERR_SUBARRAY_HASMOREDIMS, formatDimsError(lowerBounds.length, indices.length));
			
				return false;
			}

			// Must come before the checks: sizeOf and setDimValue below then measure and index the
			// parent array. subarray also stays false until the end, so setDimValue uses plain
			// coordinates.
			resetSubarray();

			loBounds = new int[lowerBounds.length];
			System.arraycopy(lowerBounds, 0, loBounds, 0, lowerBounds.length);

			hiBounds = new int[upperBounds.length];
			System.arraycopy(upperBounds, 0, hiBounds, 0, upperBounds.length);

			varDims = 0;

			for (int i = 0; i < loBounds.length; i++) {
				
				if (loBounds[i] < 0) {
					machine.reportError(R.string.ERR_SUBARRAY_LOBOUNDSLESSZERO, formatBoundsError(i, R.string.ERR_SUBARRAY_CHECKDIM));
				
					return false;
				}

				if (loBounds[i] >= sizeOf(i)) {
					machine.reportError(R.string.ERR_SUBARRAY_LOBOUNDSGREATERMAX, formatBoundsError(i, R.string.ERR_SUBARRAY_CHECKDIM));
					
					return false;
				}

				if (hiBounds[i] < loBounds[i]) {
					machine.reportError(R.string.ERR_SUBARRAY_HIBOUNDSLESSLOBOUNDS, formatBoundsError(i, R.string.ERR_SUBARRAY_CHECKDIM));
					
					return false;
				}

				if (hiBounds[i] >= sizeOf(i)) {
					machine.reportError(R.string.ERR_SUBARRAY_HIBOUNDSGREATERMAX, formatBoundsError(i, R.string.ERR_SUBARRAY_CHECKDIM));
					
					return false;
				}

				// Only dimensions spanning more than one index become subarray dimensions.
				if (loBounds[i] != hiBounds[i])
					varDims++;

				if (setDimValue(i, loBounds[i]))
					return false;
			}

			// Example: a 4x5 parent with lo {1,2} and hi {1,4} yields varDims 1, varDimIdx {1} and
			// varDimSizes {3}.
			if (varDims > 0) {
				varDimIdx = new int[varDims];
				varDimSizes = new int[varDims];

				for (int j = 0, i = 0; i < loBounds.length; i++) {
				
					if (loBounds[i] != hiBounds[i]) {
				
						varDimIdx[j] = i;
			
						varDimSizes[j] = hiBounds[i] - loBounds[i] + 1;
				
						j++;
					}
				}
			} else {
				// With no varying dimension the result is a single element, kept as one dimension
				// of size 1 so getDims still has an entry.
				varDimIdx = new int[1];
				varDimSizes = new int[1];
				varDimSizes[0] = 1;
			}

			subarray = true;

			return true;
		}

		return false;
	}

	/**
	 * Replaces the target with a fresh value of the same opcode and writes it back to the slot, so
	 * the old contents are lost.
	 */
	@Override
	public void discard() {
		
		assign(Value.create(getOpcode(), machine));
		
		if (slotIndex >= 0)
			machine.storeVariable(slotIndex, asVariableRef());
	}

	@Override
	public boolean isVariable() {
		return true;
	}

	@Override
	public boolean isValue() {
		return true;
	}

	@Override
	public boolean isCompound() {
		return required;
	}

	/**
	 * Setting required on a variable with no value gives it a fresh default value through discard.
	 */
	@Override
	public void requireConstant(boolean required) {
		this.required = required;
		if (this.required && !hasValue()) {
			
			discard();
		}
	}

	@Override
	public boolean isStackable() {
		return false;
	}

	@Override
	public boolean isUnit() {
		return (target != null) && target.isUnit();
	}

	/**
	 * A temporary with a target counts as constant; a slot-bound variable counts only if its value
	 * says so.
	 */
	@Override
	public boolean isConstant() {
		return (target != null) && ((slotIndex < 0) || target.isConstant());
	}

	/**
	 * Binds the target to the slot in the interpreter. Without a slot an invalid-reference error
	 * is reported, yet this is returned in both cases.
	 */
	@Override
	public Operand getResolved() {
		if (slotIndex >= 0) {
			machine.bindVariable(slotIndex, target);
			return this;
		}

		machine.reportError(R.string.ERR_INVALID_VARIABLE_REFERENCE, machine.errorFormatter.foundOperon(target));
		
		return this;
	}

	@Override
	public Operand resolve() {
		if (target != null)
			target.resolve();

		return this;
	}

	@Override
	public Value asVariableRef() {
		return target;
	}

	/**
	 * Unchecked cast; it is valid only when the target is a RealArray.
	 */
	@Override
	public RealArray asObject() {
		return (RealArray)target;
	}

	/**
	 * Non-objects call raiseInvalid and return null.
	 */
	@Override
	public ObjectValue asTypeInfo() {
		if (isObject())
			return (ObjectValue)target;

		raiseInvalid();
		return null;
	}

	/**
	 * Replaces the target (the cast requires a Value) and stores it in the slot if there is one.
	 * The indices are kept only when the dimension count is unchanged, and scalars get null
	 * indices.
	 */
	@Override
	public Operand assign(Operand other) {
		target = (Value) other;

		if (slotIndex >= 0 ) {
			
			machine.storeVariable(slotIndex, target);
		}

		if (target.isArray()) {
			if ( (indices == null) || (indices.length != other.count()) )
				indices = new int[other.count()];
		} else {
			indices = null;
		}

		return this;
	}

	/**
	 * Reads the comma-separated upper bounds of a DIM, each giving bound + 1 elements, so DIM
	 * A(2,3) yields shape {3,4} with 12 elements. A bound below 0 raises ERR_DIMUNDERMIN, and a
	 * total above Integer.MAX_VALUE raises ERR_ARRAY_TOO_BIG, checked from the second dimension
	 * on. The new array replaces the target, the indices restart at zero, and declared is set.
	 */
	private void parseDeclaration( ) {
		int n = machine.evaluateInt() + 1;
		if (n < 1) {
			machine.raiseError(R.string.ERR_DIMUNDERMIN);
			return;
		}

		ArrayList<Integer> dims = new ArrayList<Integer>();
		dims.add(Integer.valueOf(n));
		// Kept as long so a running product past the int range can be caught.
		long totalSize = n;

		// ',' separates the dimensions
		while (machine.peekToken() == 44) {
			machine.expect(44);
			n = machine.evaluateInt() + 1;
			
			if (n < 1) {
				machine.raiseError(R.string.ERR_DIMUNDERMIN);
				
				return;
			}
			
			dims.add(Integer.valueOf(n));
			totalSize *= n;
			
			if ((totalSize < 0) || (totalSize > Integer.MAX_VALUE)) {
				machine.raiseError(R.string.ERR_ARRAY_TOO_BIG);
								
				return;
			}
		}

		int[] shape = new int[dims.size()];
		
		for (int i = 0; i < shape.length; i++) {
			shape[i] = dims.get(i).intValue();
		}

		// Token 41 must follow the last bound.
		machine.expect(41);

		assign(Value.createArray(getOpcode(), getDimensions(), shape, machine));

		indices = new int[shape.length];

		if (machine.peekToken() == 44)
			{ machine.expect(44); machine.pop(); } // the comma, and the array declared before it

		declared = true;
		
		System.gc();
	}

	// REDIMENSION
	private void parseRedimension() {
		// Reads a new shape like parseDeclaration. Only when that shape differs does it build a
		// new whole array and copy the overlapping elements from the old one through propagate, so
		// shape {3} to {5} keeps the three old values. A REDIM to the same shape leaves the
		// contents untouched. Sub values and unbound targets are rejected after the shape is read.
		if ( !isArray()) {
			machine.raiseError(R.string.ERR_EXPECTING_ARRAY);
			
			return;
		}

		int n = machine.evaluateInt() + 1;
		if (n < 1) {
			machine.raiseError(R.string.ERR_DIMUNDERMIN);
			
			return;
		}

		ArrayList<Integer> dims = new ArrayList<Integer>();
		dims.add(n);
		long totalSize = n;

		while (machine.peekToken() == 44) {
			machine.expect(44);
			n = machine.evaluateInt() + 1;

			dims.add(n);
			totalSize *= n;

			if ((totalSize < 0) || (totalSize > Integer.MAX_VALUE)) {
				machine.raiseError(R.string.ERR_OUTOFMEMORY);
				
				return;
			}
		}

		int[] shape = new int[dims.size()];
		for (int i = 0; i < shape.length; i++)
			shape[i] = dims.get(i).intValue();

		machine.expect(41);

		if (target == null) {
			machine.raiseError(R.string.ERR_ARRAYNOTEXIST);
			
			return;
		} else if (isSub()) {
			machine.raiseError(R.string.ERR_ARRAYISSUB);
			
			return;
		}

		// Same dimension count and same extents means there is nothing to rebuild.
		boolean sameDims = true;
		if (count() != shape.length) {
			sameDims = false;
		} else {
			for (int i = 0; i < shape.length; i++) {
				if (sizeOf(i) != shape[i]) {
					sameDims = false;
					break;
				}
			}
		}

		if (!sameDims) {
			
			// temp is marked whole so propagate walks it, and this is passed as the source, so its
			// own indices advance in step with temp's.
			Variable temp = new Variable(Value.createArray(getOpcode(), getDimensions(), shape, machine), machine);
			temp.skip();

			if (temp.propagate(shape.length - 1, this))
				target = temp.target;

			assign(temp.target);
		}

		System.gc();
	}

	/**
	 * Reads one integer index per dimension, separated by token 44 and closed by token 41, setting
	 * the current position as it goes; a leading token 243 makes the reference a subarray instead.
	 * Returns false on any error: a missing separator raises ERR_SUBARRAY_HASMOREDIMS and a
	 * missing closer raises ERR_SUBARRAY_HASLESSDIMS.
	 */
	private boolean parseElement() {
		if ( !hasValue()) {
			machine.raiseError(R.string.ERR_ARRAY_VARIABLE_NOT_INITIALIZED);

			return false;
		}

		if (machine.peekToken() == 243)
			return parseSubarray();
					
		// Identify array element
		
		int _cnt = count();
		
		for (int i = 0; i < _cnt; i++) {
			
			int value = machine.evaluateInt();
			
			// An error inside the index expression gets ERR_ERROR_ARRAY_INDEX appended to it.
			if (machine.hasError()) {
				machine.appendError(R.string.ERR_ERROR_ARRAY_INDEX);
				
				return false;
			}
			
			if (setDimValue(i, value))
				return false;

			if (i < (_cnt - 1)) {
				if (machine.peekToken() == 44) {
					machine.expect(44);
				} else {
					machine.raiseError(R.string.ERR_SUBARRAY_HASMOREDIMS);
				
					return false;
				}
			}
		}
		
		if (machine.peekToken() != 41) {
			machine.raiseError(R.string.ERR_SUBARRAY_HASLESSDIMS);
							
			return false;
		}
		
		machine.expect(41);
		
		return !machine.hasError();
	}

	/**
	 * Reads one range per dimension in one of four forms: token 244 for the whole dimension, lo
	 * for a single index, lo 58 244 for lo to the end, or lo 58 hi for an inclusive range. On a
	 * dimension of size 10, 2 58 5 gives 2..5 and 3 alone gives 3..3. Returns setSubarray's
	 * result, or false on the first error.
	 */
	private boolean parseSubarray() {
	
		machine.expect(243);

		// Clears any earlier subarray first, so count and sizeOf below measure the parent array.
		resetSubarray();

		// Identify sub-array ranges
		
		int _cnt = count();
		
		// Local arrays that shadow the fields; setSubarray copies them into the fields after
		// validation.
		int[] loBounds = new int[_cnt];
		int[] hiBounds = new int[_cnt];

		for (int i = 0; i < _cnt; i++) {
			
			if (machine.peekToken() == 244) {
				// '*' takes the whole dimension
				machine.expect(244);

				loBounds[i] = 0;
				hiBounds[i] = sizeOf(i) - 1;

				// Token 244 already covers the whole dimension, so a following 58 is an error.
				if (machine.peekToken() == 58) {
					machine.raiseError(R.string.ERR_SUBARRAY_BOUNDSASTERISKCOLON);
					
					return false;
				}
			} else { 
				// Parse low bound

				loBounds[i] = machine.evaluateInt();
				
				if (machine.hasError())
					return false;
				
				if (loBounds[i] < 0) {
					machine.raiseError(R.string.ERR_SUBARRAY_LOBOUNDSLESSZERO);
					
					return false;
				}
				
				if (loBounds[i] >= sizeOf(i)) {
					machine.raiseError(R.string.ERR_SUBARRAY_LOBOUNDSGREATERMAX);
					
					return false;
				}

				// Parse hi bound

				if (machine.peekToken() == 58) {
					machine.expect(58);

					if (machine.peekToken() == 244) {
						
						machine.expect(244);
						
						// From, to end 
						
						hiBounds[i] = sizeOf(i) - 1;
					} else {
						// From, to another offset 
						hiBounds[i] = machine.evaluateInt();
						
						if (machine.hasError())
							return false;

						if (hiBounds[i] < loBounds[i]) {

							machine.raiseError(R.string.ERR_SUBARRAY_HIBOUNDSLESSLOBOUNDS);
							
							return false;
						}
						
						if (hiBounds[i] >= sizeOf(i)) {

							machine.raiseError(R.string.ERR_SUBARRAY_HIBOUNDSGREATERMAX);
						
							return false;
						}
					}
				} else {
					hiBounds[i] = loBounds[i];
				}
			}

			if (machine.hasError())
				return false;

			if (i < (_cnt - 1)) {
				if (machine.peekToken() != 44) {
					machine.raiseError(R.string.ERR_SUBARRAY_HASMOREDIMS);
					
					return false;
				}

				machine.expect(44);
			}
		}
		
		if (machine.peekToken() != 41) {
			machine.raiseError(R.string.ERR_SUBARRAY_HASLESSDIMS);
			
			return false;
		}
		
		machine.expect(41);

		return machine.hasError() ? false : setSubarray(loBounds, hiBounds);
	}

	/**
	 * Parses a nested literal opened by one delim token per nesting level and replaces the target
	 * with a filled array. Returns true on failure and false on success. The innermost lists are
	 * counted into arraySize[0] and the enclosing lists into higher levels, and every list at one
	 * level must have the same length.
	 */
	private boolean parseArrayConstant(int delim) {
		int dim = 0;
		int closer;
		boolean flip = false;

		switch (delim) {
			case 91:
				closer = 93;
				break;
			case 123:
				flip = true;
				closer = 125;
				break;
			default:
				machine.reportError(R.string.ERR_SYNTAX, machine.errorFormatter.foundOperon(machine.getCurrentOperand()));
				
				return true;
		}

		// The number of opening delimiters fixes the nesting depth dims.
		while (machine.peekToken() == delim) {
			dim++;
			machine.expect(delim);
		}

		if (dim < 1) {
			machine.raiseError(R.string.ERR_EXPECTINGARRAYCONST);
			
			return true;
		}

		if (machine.hasError()) {
		
			return true;
		}

		int level = 0;
		int dims = dim;
		int[] counts = new int[dim];
		int[] arraySize = new int[dim];
		ArrayList<Operand> values = new ArrayList<Operand>();

		// The element type comes from the token that starts the first element.
		int opcode = machine.peekToken();

		int keywords = machine.getCurrentOperand().getDimensions();

		// dim tracks the current depth and level the list being counted, with 0 as the innermost.
		// Tracing [[1,2],[3,4],[5,6]]: each inner ] checks counts[0] = 2 against arraySize[0],
		// moves to level 1 and adds one to counts[1], and the next [ returns to level 0. The final
		// ] records arraySize[1] = 3 and drops dim to 0, ending the loop with arraySize {2,3}.
		while (true) {			
			if (level == 0) {
				counts[level] = 0;

				// Reads leaf values until the closer or token 999, requiring token 44 between
				// them.
				do {
					values.add(machine.evaluateExpression());
					counts[level]++;

					if (machine.peekToken() != closer)
						machine.expect(44);

					if (machine.hasError())
						return true;
				} while ((machine.peekToken() != closer) && (machine.peekToken() != 999));
			}

			if (machine.peekToken() == delim) {
		
				machine.expect(delim);

				dim++;
				if (dim > dims) {
					reportBracketMismatch(delim);
					return true;
				}

				level--;
				if (level < 0) {
					reportBracketMismatch(delim);
					return true;
				}
			} else if (machine.peekToken() == closer) {
				machine.expect(closer);

				dim--;
				if (dim < 0) {
					reportBracketMismatch(delim);
					return true;
				}

				// The first list closed at a level fixes its length; a later list of another
				// length raises ERR_ARRAYCONSTSIZES.
				if (arraySize[level] == 0) {
					arraySize[level] = counts[level];
				} else if (arraySize[level] != counts[level]) {
					machine.raiseError(R.string.ERR_ARRAYCONSTSIZES);
					
					return true;
				}

				counts[level] = 0;

				if (dim > 0) {
					level++;
					
					if (level >= dims) {
						reportBracketMismatch(delim);
					
						return true;
					}
				
					counts[level]++;
					
					// After the comma another sibling list must follow, not a bare value.
					if (machine.peekToken() != closer) {
						machine.expect(44);
						
						if (machine.peekToken() != delim) {
							if (delim == 123)
								reportBracketError(delim, '\u200b' + machine.getString(R.string.ERR_ARRAY_EXPECTING_OPEN_BRACE));
							else
								reportBracketError(delim, '\u200b' + machine.getString(R.string.ERR_ARRAY_EXPECTING_OPEN_BRACKET));
							return true;
						}
					}
				}
			}

			if (machine.hasError())
				return true;

			if (dim <= 0)
				break;

			if (machine.peekToken() == 999)
				break;
		}

		// Braced constants list the outermost dimension first, so the extents are reversed:
		// {{1,2,3},{4,5,6}} becomes shape {2,3} rather than {3,2}.
		if (flip) {
			int[] reversed = new int[arraySize.length];
			int j = arraySize.length - 1;
			
			for (int i = 0; i < arraySize.length; i++)
				reversed[i] = arraySize[j--];

			arraySize = reversed;
		}

		assign(Value.createArray(opcode, keywords, arraySize, machine));

		// The number of parsed values must equal the element count of the new array.
		if ((target == null) || (values.size() != target.getRank())) {
			reportBracketMismatch(delim);
		
			return true;
		}

		// Bracketed values fill in flat order, braced values dimension by dimension.
		fillValues(values, flip);

		resolve();

		return false;
	}

	private void reportBracketMismatch(int openingBracket) {
		if (openingBracket == 123) {
			machine.raiseError(R.string.ERR_ARRAY_BRACES_MISMATCH);
		} else {
			machine.raiseError(R.string.ERR_ARRAY_BRACKET_MISMATCH);
		}
	}
	
	private void reportBracketError(int openingBracket, String message) {
		if (openingBracket == 123) {
			machine.reportError(R.string.ERR_ARRAY_BRACES_MISMATCH, message);
		} else {
			machine.reportError(R.string.ERR_ARRAY_BRACKET_MISMATCH, message);
		}
	}

	/**
	 * Writes the values through their string form. Without reverse, value i goes to flat position
	 * i, so the innermost list fills dimension 0 and extra values are ignored. With reverse,
	 * fillDimension consumes the list so the last dimension varies fastest.
	 */
	public Variable fillValues(ArrayList<Operand> values, boolean reverse) {
		if (reverse) {
			fillDimension(0, values);
		} else {
			for (int i = 0, _cnt = Math.min(getRank(), values.size()); i < _cnt; i++) {
				this.setStringAt(i, values.get(i).asString());
			}
		}

		return this;
	}

	/**
	 * Recursive nested loop from dimension 0 out to the last, taking values from the front of the
	 * list. For shape {2,3}, positions (0,0), (0,1), (0,2), (1,0) and so on receive the values in
	 * order. It stops once the list runs out or setDimValue fails.
	 */
	private void fillDimension(int dimension, ArrayList<Operand> values) {
		int _cnt = count() - 1;
		
		for (int i = 0, limit = sizeOf(dimension); i < limit; i++) {
		
			if (values.size() < 1) {
				return;
			}
			
			if (setDimValue(dimension, i))
				return;
			
			if (dimension < _cnt) {
				fillDimension(dimension + 1, values);
			} else {
				setStringAt(getCount(), values.get(0).asString());
				values.remove(0);
			}
		}
	}

	@Override
	public boolean hasValue() {
		return (target != null) && target.hasValue();
	}

	/**
	 * A whole-array reference is scalar only as a single-element subarray. Any bound plain
	 * reference counts as scalar, including one array element, while an unbound one is scalar
	 * unless its opcode is an array-reference opcode.
	 */
	@Override
	public boolean isScalar() {
		if (declared) {
			return isSingleElementSubarray();
		} else {
			return (target != null) || !KeywordIndex.isArrayRefOpcode(getOpcodeValue());
		}
	}

	/**
	 * Whole-array references are always arrays; otherwise the target decides, or the opcode when
	 * unbound.
	 */
	@Override
	public boolean isArray() {
		if (declared) {
			return true;
		} else {
		
			if (target == null) {
				return KeywordIndex.isArrayOpcode(getOpcodeValue());
			} else {
				return target.isArray();
			}
		}
	}

	@Override
	public boolean isWholeArray() {
		return declared;
	}

	/**
	 * Marks this reference as naming the whole array.
	 */
	@Override
	public void skip() {
		declared = true;
	}

	@Override
	public boolean isSubarray() {
		return subarray;
	}

	/**
	 * A subarray is a single element when every bound pair is equal.
	 */
	@Override
	public boolean isSingleElementSubarray() {
		return subarray && (varDims == 0);
	}

	@Override
	public boolean isSub() {
		return (target != null) && target.isSub();
	}

	@Override
	public boolean isSubReference() {
		return (target != null) && target.isSubReference();
	}

	@Override
	public boolean isBoolean() {
		return (target != null) && target.isBoolean();
	}

	/**
	 * The getters share this shape: a default result when uninitialized, the element at getCount()
	 * when the target is an array, and otherwise the scalar value.
	 */
	@Override
	public boolean asBoolean() {
		return checkInitialized() ? (isArray() ? target.boolAt(getCount()) : target.asBoolean()) : false;
	}

	@Override
	public boolean boolAt(int index) {
		return checkInitialized() ? target.boolAt(index) : false;
	}

	/**
	 * The setters share this shape: a missing target is first created through discard, then the
	 * value goes to the current element or to the scalar.
	 */
	@Override
	public Operand setBoolean(boolean value) {
		if (target == null)
			discard();

		if (isArray())
			target.setBooleanAt(getCount(), value);
		else
			target.setBoolean(value);

		return this;
	}

	/**
	 * The At setters write straight to target with no initialization check, so a target must
	 * already exist.
	 */
	@Override
	public Operand setBooleanAt(int index, boolean value) {
		target.setBooleanAt(index, value);

		return this;
	}

	@Override
	public boolean isByte() {
		return (target != null) && target.isByte();
	}

	@Override
	public byte asByte() {
		if ( !checkInitialized() )
			return 0;
		
		return isArray() ? target.byteAt(getCount()) : target.asByte();
	}

	@Override
	public byte byteAt(int index) {
		if ( !checkInitialized() )
			return 0;
		
		return target.byteAt(index);
	}

	@Override
	public Operand setByte(byte value) {
		if (target == null)
			discard();

		if (isArray())
			target.setByteAt(getCount(), value);
		else
			target.setByte(value);

		return this;
	}

	@Override
	public Operand setByteAt(int index, byte value) {
		target.setByteAt(index, value);

		return this;
	}

	@Override
	public boolean isChar() {
		return (target != null) && target.isChar();
	}

	@Override
	public char asChar() {
		if ( !checkInitialized())
			return 0;
		
		return isArray() ? target.charAt2(getCount()) : target.asChar();
	}

	@Override
	public char charAt2(int index) {
		if ( !checkInitialized())
			return 0;
		
		return target.charAt2(index);
	}

	@Override
	public Operand setChar(char value) {
		if (target == null)
			discard();

		if (isArray())
			target.setCharAt(getCount(), value);
		else 
			target.setChar(value);

		return this;
	}

	@Override
	public Operand setCharAt(int index, char value) {
		target.setCharAt(index, value);

		return this;
	}

	@Override
	public boolean isInt() {
		return (target != null) && target.isInt();
	}

	@Override
	public int asInt() {
		if ( !checkInitialized() )
			return 0;
		
		return isArray() ? target.intAt(getCount()) : target.asInt();
	}

	@Override
	public int intAt(int index) {
		if ( !checkInitialized() )
			return 0;
		
		return target.intAt(index);
	}

	@Override
	public Operand setInt(int value) {
		if (target == null)
			discard();

		if (isArray())
			target.setIntAt(getCount(), value);
		else
			target.setInt(value);

		return this;
	}

	@Override
	public Operand setIntAt(int index, int value) {		
		target.setIntAt(index, value);

		return this;
	}

	@Override
	public boolean isLong() {
		return (target != null) && target.isLong();
	}

	@Override
	public long asLong() {
		if ( !checkInitialized() )
			return 0;
				
		return isArray() ? target.longAt(getCount()) : target.asLong();
	}

	@Override
	public long longAt(int i) {
		if ( !checkInitialized() )
			return 0;
		
		return target.longAt(i);
	}

	@Override
	public Operand setLong(long value) {
		if (target == null)
			discard();

		if (isArray())
			target.setLongAt(getCount(), value);
		else
			target.setLong(value);

		return this;
	}

	@Override
	public Operand setLongAt(int index, long value) {
		target.setLongAt(index, value);

		return this;
	}

	@Override
	public boolean isFloat() {
		return (target != null) && target.isFloat();
	}

	@Override
	public float asFloat() {
		if ( !checkInitialized() )
			return 0.0f;
		
		return isArray() ? target.floatAt(getCount()) : target.asFloat();
	}

	@Override
	public float floatAt(int index) {
		if ( !checkInitialized() )
			return 0.0f;
		
		return target.floatAt(index);
	}

	@Override
	public Operand setFloat(float value) {
		if (target == null)
			discard();

		if (isArray())
			target.setFloatAt(getCount(), value);
		else
			target.setFloat(value);

		return this;
	}

	@Override
	public Operand setFloatAt(int index, float value) {
		target.setFloatAt(index, value);

		return this;
	}

	@Override
	public boolean isDouble() {
		return (target != null) && target.isDouble();
	}

	@Override
	public double asDouble() {
		if ( !checkInitialized() )
			return 0.0;
		
		return isArray() ? target.doubleAt(getCount()) : target.asDouble();
	}

	@Override
	public double doubleAt(int index) {
		if ( !checkInitialized() )
			return 0.0;
		
		return target.doubleAt(index);
	}

	@Override
	public Operand setDouble(double value) {
		if (target == null)
			discard();

		if (isArray())
			target.setDoubleAt(getCount(), value);
		else
			target.setDouble(value);

		return this;
	}

	@Override
	public Operand setDoubleAt(int index, double value) {
		target.setDoubleAt(index, value);

		return this;
	}

	@Override
	public boolean isBigInteger() {
		return (target != null) && target.isBigInteger();
	}

	@Override
	public BigInteger asBigInteger() {
		if ( !checkInitialized() )
			return BigInteger.ZERO;
				
		return isArray() ? target.bigIntegerAt(getCount()) : target.asBigInteger();
	}

	@Override
	public BigInteger bigIntegerAt(int index) {
		if ( !checkInitialized() )
			return BigInteger.ZERO;
						
		return target.bigIntegerAt(index);
	}

	@Override
	public Operand setBigInteger(BigInteger value) {
		if (target == null)
			discard();

		if (isArray())
			target.setBigIntegerAt(getCount(), value);
		else
			target.setBigInteger(value);

		return this;
	}

	@Override
	public Operand setBigIntegerAt(int index, BigInteger value) {
		target.setBigIntegerAt(index, value);

		return this;
	}

	@Override
	public boolean isBigDecimal() {
		return (target != null) && target.isBigDecimal();
	}

	@Override
	public BigDecimal asBigDecimal() {
		if ( !checkInitialized() )
			return BigDecimal.ZERO;
		
		return isArray() ? target.bigDecimalAt(getCount()) : target.asBigDecimal();
	}

	@Override
	public BigDecimal bigDecimalAt(int index) {
		if ( !checkInitialized() )
			return BigDecimal.ZERO;
		
		return target.bigDecimalAt(index);
	}

	@Override
	public Operand setBigDecimal(BigDecimal value) {
		if (target == null)
			discard();

		if (isArray())
			target.setBigDecimalAt(getCount(), value);
		else
			target.setBigDecimal(value);

		return this;
	}

	@Override
	public Operand setBigDecimalAt(int index, BigDecimal value) {
		target.setBigDecimalAt(index, value);

		return this;
	}

	@Override
	public boolean isComplex() {
		return (target != null) && target.isComplex();
	}

	/**
	 * Complex.ZERO is the default result for an uninitialized variable.
	 */
	@Override
	public Complex asReference() {
		if ( !checkInitialized() )
			return Complex.ZERO;
		
		return isArray() ? target.referenceAt(getCount()) : target.asReference();
	}

	@Override
	public Complex referenceAt(int index) {
		if ( !checkInitialized() )
			return Complex.ZERO;
		
		return target.referenceAt(index);
	}

	@Override
	public Operand setReference(Complex value) {
		if (target == null)
			discard();

		if (isArray())
			target.setReferenceAt(getCount(), value);
		else
			target.setReference(value);

		return this;
	}

	@Override
	public Operand setReferenceAt(int index, Complex value) {
		target.setReferenceAt(index, value);

		return this;
	}

	@Override
	public boolean isString() {
		return (target != null) && target.isString();
	}

	/**
	 * Arms a one-shot substring selection for the next asString or withOperand call.
	 */
	@Override
	public void setSlotFlag(int index, int count, boolean replace) {
		sliced = true;
		
		sliceOffset = index;
		sliceLength = count;
		sliceReplace = replace;
	}

	@Override
	public boolean isSliced() {
		return sliced;
	}

	/**
	 * A pending slice is cleared before use, so it applies to one read only: offset 1 and length 3
	 * on "HELLO" give "ELL". A length of 0 yields "", and an out-of-range offset reports
	 * ERR_ILLEGALOFFSET and also yields "".
	 */
	@Override
	public String asString() {
		
		if ( !checkInitialized())
			return "";
		
		if (sliced) {
			sliced = false;

			if (sliceLength == 0)
				return "";

			if (target.isArray()) {
				try {
					return target.stringAt(getCount()).substring(sliceOffset, sliceOffset + sliceLength);
				} catch (Exception e) {
					machine.reportError(R.string.ERR_ILLEGALOFFSET, e.getLocalizedMessage());
				}
			} else {
				try {
					return target.asString().substring(sliceOffset, sliceOffset + sliceLength);
				} catch (Exception e) {
					machine.reportError(R.string.ERR_ILLEGALOFFSET, e.getLocalizedMessage());
				}
			}

			return "";
		}

		return isArray() ? target.stringAt(getCount()) : target.asString();
	}

	@Override
	public String stringAt(int index) {
		
		if ( !checkInitialized())
			return "";
		
		return target.stringAt(index);
	}

	/**
	 * Goes through resolveSelf to the underlying value's string array.
	 */
	@Override
	public String[] asStringArray() {
		return resolveSelf().asVariableRef().asStringArray();
	}

	/**
	 * Unchecked cast; it is valid only when the target is a StringArray.
	 */
	@Override
	public StringArray asCollection() {
		return (StringArray)target;
	}

	@Override
	public Operand setString(String value) {
		if (target == null)
			discard();

		if (isArray())
			target.setStringAt(getCount(), value);
		else
			target.setString(value);

		return this;
	}

	@Override
	public Operand setStringAt(int index, String value) {
		target.setStringAt(index, value);

		return this;
	}

	@Override
	public boolean isObject() {
		return target != null && target.isObject();
	}

	/**
	 * Unlike the typed getters, an unbound target reports ERR_OBJECTNOTINIT and returns null.
	 */
	@Override
	public Object asRaw() {		
		if (target == null ) {
			machine.reportError(R.string.ERR_OBJECTNOTINIT, machine.errorFormatter.foundOperon(this));
			return null;
		} else {
			return target.isArray() ? target.rawAt(getCount()) : target.asRaw();		
		}
	}

	@Override
	public Object rawAt(int index) {
		
		if (target == null ) {
			machine.reportError(R.string.ERR_OBJECTNOTINIT, machine.errorFormatter.foundOperon(this));
			return null;
		} else {			
			return target.rawAt(index);		
		}
	}

	/**
	 * Objects report the target's count; everything else reports 0, which is what gets passed on
	 * to Value.createArray and createWithSize.
	 */
	@Override
	public int getDimensions() {
		return isObject() ? target.getDimensions() : 0;
	}

	/**
	 * Creates a target first when none exists. A whole-array reference takes the shape of a
	 * non-scalar source, an unbound scalar gets a size-0 value of its opcode, and other
	 * combinations report ERR_DIMENSIONS_DONT_MATCH. Next, an object source into a non-object
	 * string is stored as text, and into another non-object it replaces the target with a value of
	 * the source's type; a whole non-subarray target is reshaped to a non-scalar source.
	 * withOperand then copies the data.
	 */
	@Override
	public Operand assignValue(Operand other) {
		if (target == null) {
			if (declared) {
				if (!other.isScalar() || other.isArray()) {
					assign(Value.createArray(getOpcode(), getDimensions(), other.getDims(), machine));
				} else {
					machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH,
							machine.errorFormatter.triedOnOperon(other, this));

					return this;
				}
			} else if (KeywordIndex.isArrayOpcode(getOpcode())) {
				machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH,
						machine.errorFormatter.triedOnOperon(other, this));

				return this;
			} else if (other.isScalar()) {
				assign(Value.createWithSize(getOpcode(), 0, machine));
			} else {
				machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH,
						machine.errorFormatter.triedOnOperon(other, this));

				return this;
			}
		}

		if (!other.isObject() || isObject()) {
			if (declared && !subarray && !other.isScalar())
				assign(Value.createArray(getOpcode(), getDimensions(), other.getDims(), machine));
		} else if (isString()) {
			setString(other.asString());

			return this;
		} else {
			if (isArray())
				assign(Value.createArray(other.getOpcode(), other.getDimensions(), getDims(), machine));
			else
				assign(Value.createWithSize(other.getOpcode(), other.getDimensions(), machine));
		}

		withOperand(other);

		return this;
	}

	@Override
	public Operand assignValueAt(int index, Operand other) {
		target.assignValueAt(index, other);

		return this;
	}

	/**
	 * Copies other into this reference. Non-declared references write one element or the scalar,
	 * or splice a pending slice. Whole arrays take a scalar or a plain array in one call to the
	 * target, while subarrays and subarray sources need matching shapes and are copied element by
	 * element through propagate.
	 */
	@Override
	public Operand withOperand(Operand other) {
		if (target == null)
			discard();

		if (!declared) {
			if (sliced) {
				// Cleared first so that this.asString() below returns the whole string rather than
				// the slice.
				sliced = false;

				String newString = other.asString();
				String oldString = this.asString();

				if (target.isArray()) {
					try {
						// Replace mode keeps the text before sliceOffset and appends the new text:
						// "HELLO" at offset 1 with "X" becomes "HX". Splice mode with length 3
						// gives "HXO", or "HO" when the new text is empty.
						if (sliceReplace) {
							target.setStringAt(getCount(), oldString.substring(0, sliceOffset) + newString);
						} else if (sliceLength > 0) {
							if (newString.length() > 0)
								target.setStringAt(getCount(), oldString.substring(0, sliceOffset) + newString + oldString.substring(sliceOffset + sliceLength));
							else
								target.setStringAt(getCount(), oldString.substring(0, sliceOffset) + oldString.substring(sliceOffset + sliceLength));
						}
					} catch (Exception e) {
						machine.reportError(R.string.ERR_ILLEGALOFFSET, e.getLocalizedMessage());
						return this;
					}
				} else {
					try {
						if (sliceReplace) {
							target.setString(oldString.substring(0, sliceOffset) + newString);
						} else if (sliceLength > 0) {
							if (newString.length() > 0)
								setString(oldString.substring(0, sliceOffset) + newString + oldString.substring(sliceOffset + sliceLength));
							else
								setString(oldString.substring(0, sliceOffset) + oldString.substring(sliceOffset + sliceLength));
						}
					} catch (Exception e) {
						machine.reportError(R.string.ERR_ILLEGALOFFSET, e.getLocalizedMessage());
						return this;
					}
				}
			} else if (target.isArray()) {
				target.assignValueAt(getCount(), other);
			} else {
				target.assignValue(other);
			}

			return this;
		}

		if ( !subarray ) {
			if (other.isScalar()) {
				target.assignValue(other);
				return this;
			} else if( ! other.isSubarray()) {
				target.withOperand(other);
				return this;
			}
		}

		if ( !other.isScalar() && !sameAs(other)) {
			machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
			return this;
		}
		
		// propagate casts a non-scalar source to Variable, so a bare value is wrapped first.
		if (!other.isVariable()) {
			if (!isValue()) {
				raiseInvalid();
				return this;
			}

			other = new Variable((Value)other, machine);
		}

		propagate(count() - 1, other);

		return this;
	}

	/**
	 * Builds a fresh value of this variable's opcode, either scalar or shaped like other, copies
	 * other into it through withOperand, and returns that value.
	 */
	@Override
	public Operand applyTo(Operand other) {
		if (other.isScalar()) {
			return new Variable(Value.createDefault(getOpcode(), getDimensions(), machine),
							machine).withOperand(other).asVariableRef();
		} else {
			Variable newArray = new Variable(Value.createArray(getOpcode(), getDimensions(), other.getDims(), machine), machine);

			// A whole-array source makes the copy whole too, so withOperand takes its array path.
			if (other.isWholeArray())
				newArray.skip();

			return newArray.withOperand(other).asVariableRef();
		}
	}

	/**
	 * Recursive nested loop from the given dimension down to 0. At each index it sets this
	 * position, and the source's position when the source is an array, then assigns element by
	 * element at dimension 0. Dimensions beyond either operand's count are skipped, and each loop
	 * stops at the smaller extent. Returns false when an index is rejected or the dimension is
	 * negative.
	 */
	private boolean propagate(int dimension, Operand other) {
		if (dimension < 0)
			return false;

		int limit;
		
		if (other.isScalar()) {
			if (dimension > (count() - 1))
				return propagate(dimension - 1, other);

			limit = sizeOf(dimension);
		} else {
			if (dimension > (Math.min(count(), other.count()) - 1))
				return propagate(dimension - 1, other);

			limit = Math.min(sizeOf(dimension), other.sizeOf(dimension));
		}

		for (int i = 0; i < limit; i++) {
			if (setDimValue(dimension, i))
				return false;

			// Scalar and single-element sources have no position to advance and are read as they
			// stand.
			if (!other.isScalar() && !other.isSingleElementSubarray())
				if (((Variable)other).setDimValue(dimension, i))
					return false;

			if (dimension > 0) {
				if (!propagate(dimension - 1, other))
					return false;
			} else {
				assignValueAt(getCount(), other);
			}
		}

		return true;
	}

	/**
	 * A whole subarray steps each covered element through setDimFlag, a whole plain array steps
	 * all of target, and an element reference steps only the element at getCount().
	 */
	@Override
	public Operand incrementValue() {
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				if (subarray) {
					setDimFlag(count() - 1, true);
				} else {
					target.incrementValue();
				}
			} else {
				target.incrementValueAt(getCount());
			}
		} else {
			target.incrementValue();
		}
		
		return this;
	}
	
	@Override
	public Operand incrementValueAt(int index) {	
		if ( !checkInitialized() )
			return this;
		
		target.incrementValueAt(index);	
		return this;
	}

	@Override
	public Operand decrementValue() {	
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				if (subarray) {
					setDimFlag(count() - 1, false);
				} else {
					target.decrementValue();
				}
			} else {
				target.decrementValueAt(getCount());
			}
		} else {
			target.decrementValue();
		}
		
		return this;
	}
	
	@Override
	public Operand decrementValueAt(int index) {	
		if ( !checkInitialized() )
			return this;
				
		target.decrementValueAt(index);	
		return this;
	}

	/**
	 * The same nested walk as propagate, applying an increment or decrement to each element of the
	 * current subarray.
	 */
	private boolean setDimFlag(int dimension, boolean increment) {
		if (dimension < 0)
			return false;

		if (dimension > count())
			return setDimFlag(dimension - 1, increment);

		int limit = sizeOf(dimension);
		for (int i = 0; i < limit; i++) {
			if (setDimValue(dimension, i))
				return false;

			if (dimension > 0) {
				if (!setDimFlag(dimension - 1, increment))
					return false;
			} else {
				if (increment)
					target.incrementValueAt(getCount());
				else
					target.decrementValueAt(getCount());
			}
		}
		return true;
	}

	/**
	 * The compound operators below share this dispatch: a whole-array reference applies the
	 * operation to the entire target, an element reference to the element at getCount(), and a
	 * scalar directly. An uninitialized variable is left as it is.
	 */
	@Override
	public Operand addAssign(Operand other) {		
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				target.addAssign(other);
			} else {
				target.addAssignAt(getCount(), other);
			}
		} else {
			target.addAssign(other);
		}
		
		return this;
	}

	@Override
	public Operand subtractAssign(Operand other) {		
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				target.subtractAssign(other);
			} else {
				target.subtractAssignAt(getCount(), other);
			}
		} else {
			target.subtractAssign(other);
		}
		
		return this;
	}

	@Override
	public Operand multiplyAssign(Operand other) {		
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				target.multiplyAssign(other);
			} else {
				target.multiplyAssignAt(getCount(), other);
			}
		} else {
			target.multiplyAssign(other);
		}
		
		return this;
	}

	@Override
	public Operand divideAssign(Operand other) {		
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				target.divideAssign(other);
			} else {
				target.divideAssignAt(getCount(), other);
			}
		} else {
			target.divideAssign(other);
		}
		
		return this;
	}

	@Override
	public Operand remainderAssign(Operand exponent) {
		if ( !checkInitialized() )
			return this;
				
		if (target.isArray()) {
			if (declared) {
				target.remainderAssign(exponent);
			} else {
				target.remainderAssignAt(getCount(), exponent);
			}
		} else {
			target.remainderAssign(exponent);
		}
		
		return this;
	}

	@Override
	public Operand modAssign(Operand other) {		
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				target.modAssign(other);
			} else {
				target.modAssignAt(getCount(), other);
			}
		} else {
			target.modAssign(other);
		}
		
		return this;
	}

	@Override
	public Operand powerAssign(Operand other) {		
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				target.powerAssign(other);
			} else {
				target.powerAssignAt(getCount(), other);
			}
		} else {
			target.powerAssign(other);
		}
		
		return this;
	}

	@Override
	public Operand andAssign(Operand other) {		
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				target.andAssign(other);
			} else {
				target.andAssignAt(getCount(), other);
			}
		} else {
			target.andAssign(other);
		}
		
		return this;
	}

	@Override
	public Operand orAssign(Operand operand) {		
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				target.orAssign(operand);
			} else {
				target.orAssignAt(getCount(), operand);
			}
		} else {
			target.orAssign(operand);
		}
		
		return this;
	}

	@Override
	public Operand xorAssign(Operand operand) {	
		if ( !checkInitialized() )
			return this;
				
		if (target.isArray()) {
			if (declared) {
				target.xorAssign(operand);
			} else {
				target.xorAssignAt(getCount(), operand);
			}
		} else {
			target.xorAssign(operand);
		}
		
		return this;
	}

	@Override
	public Operand shiftLeftAssign(Operand operand) {	
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				target.shiftLeftAssign(operand);
			} else {
				target.shiftLeftAssignAt(getCount(), operand);
			}
		} else {
			target.shiftLeftAssign(operand);
		}
		
		return this;
	}

	@Override
	public Operand shiftRightAssign(Operand other) {	
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				target.shiftRightAssign(other);
			} else {
				target.shiftRightAssignAt(getCount(), other);
			}
		} else {
			target.shiftRightAssign(other);
		}
		
		return this;
	}

	@Override
	public Operand unsignedShiftRightAssign(Operand other) {		
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				target.unsignedShiftRightAssign(other);
			} else {
				target.unsignedShiftRightAssignAt(getCount(), other);
			}
		} else {
			target.unsignedShiftRightAssign(other);
		}
		
		return this;
	}

	@Override
	public Operand logicalNot() {	
		if ( !checkInitialized() )
			return this;
		
		if (target.isArray()) {
			if (declared) {
				target.logicalNot();
			} else {
				target.logicalNotAt(getCount());
			}
		} else {
			target.logicalNot();
		}
		
		return this;
	}

	@Override
	public Operand bitwiseNot() {	
		if ( !checkInitialized() )
			return this;
				
		if (target.isArray()) {
			if (declared) {
				target.bitwiseNot();
			} else {
				target.bitwiseNotAt(getCount());
			}
		} else {
			target.bitwiseNot();
		}

		return this;
	}

	/**
	 * Unlike the compound assignments, these functions return the target's result rather than
	 * this.
	 */
	@Override
	public Operand absValue() {	
		if ( !checkInitialized() )
			return this;
				
		return target.isArray() ? 
				(declared ? target.absValue() : target.absValueAt(getCount())) : 
			    target.absValue();
	}

	@Override
	public Operand expValue() {		
		if ( !checkInitialized() )
			return this;
				
		return target.isArray() ? 
				(declared ? target.expValue() : target.expValueAt(getCount())) : 
			    target.expValue();
	}

	@Override
	public Operand sin() {		
		if ( !checkInitialized() )
			return this;
		
		return target.isArray() ? 
					(declared ? target.sin() : target.sinAt(getCount())) : 
					target.sin();
	}

	@Override
	public Operand cos() {
		if ( !checkInitialized() )
			return this;
				
		return target.isArray() ? 
					(declared ? target.cos() : target.cosAt(getCount())) : 
					target.cos();
	}

	@Override
	public Operand tan() {
		if ( !checkInitialized() )
			return this;
				
		return target.isArray() ? 
				(declared ? target.tan() : target.tanAt(getCount())) : 
			    target.tan();
	}

	/**
	 * Whole arrays compare as a whole and elements compare at getCount(). A sliced scalar compares
	 * its slice text, which also clears the slice.
	 */
	@Override
	public int compareTo2(Operand other) {
		if ( !checkInitialized() )
			return 0;
				
		if (target.isArray()) { 
			
			return declared ? target.compareTo2(other) : target.compareAt(getCount(), other);
		} else {
			
			if (isSliced())
				return asString().compareTo(other.asString());
			else {
				
				return target.compareTo2(other);				
			}
		}
	}

	/**
	 * A whole array yields 0.
	 */
	@Override
	public int signum() {
		if ( !checkInitialized() )
			return 0;
		
		if (target.isArray()) {
			if (declared)
				return 0;
			else
				return target.signumAt(getCount());
		} else {
			return target.signum();
		}
	}
	
	/**
	 * When sliced, the element text from stringAt is compared as a string against other's text.
	 */
	@Override
	public int compareAt(int index, Operand other) {
		if ( !checkInitialized() )
			return 0;
		
		if (isSliced()) {
			return stringAt(index).compareTo(other.asString());
		} else {
			return target.compareAt(index, other);
		}
	}

	@Override
	public String getText2() {
		return isArray() ? target.getText2() : "";
	}

	/**
	 * The current indices joined by commas, so {2,1} gives "2,1"; empty for non-arrays.
	 */
	@Override
	public String getSuffix() {
		if (!isArray())
			return "";

		StringBuilder buffer = new StringBuilder();

		for (int i = 0; i < indices.length; i++) {
			buffer.append(Integer.toString(indices[i]));
			if (i < (indices.length - 1))
				buffer.append(',');
		}

		return buffer.toString();
	}

	/**
	 * Replaces the "(*)" placeholder of the resource with the dimension number in parentheses.
	 */
	private String formatBoundsError(int index, int resourceId) {
		return machine.getString(resourceId).replace("(*)", "(" + index + ")");
	}

	/**
	 * Fills "(*)" with expected and "(@)" with actual.
	 */
	private String formatDimsError(int expected, int actual) {
		return machine.getString(R.string.ERR_SUBARRAY_HASNBRDIMS).replace("(*)", "(" + expected + ")").replace("(@)", "(" + actual + ")");
	}

	/**
	 * A two-part message showing the declared extents and then the attempted indices under the
	 * variable's name. An unnamed variable uses the ARRAY resource followed by '('.
	 */
	private String buildDimMismatchMessage() {
		String indicesSuffix = getText2();
		String indicesDim = getSuffix();
		String variableName = machine.getVariableName(getSlot());

		if (variableName.length() < 1)
			variableName = machine.getString(R.string.ARRAY) + '(';

		return machine.getString(R.string.DIM) + ' ' + variableName + indicesSuffix + ')' + "\n\n" + machine.getString(R.string.ATTEMPTED) + "\n\n" + variableName + indicesDim + ')';
	}

	/**
	 * Reports an uninitialized variable when unbound. Otherwise it reports a constant-variable
	 * error showing the value, labelled as an intermediate constant when the slot has no name.
	 */
	@Override
	public void reportConstantError() {
		String unregisteredName = machine.getVariableName(getIndex());

		if (target == null) {
			machine.reportError(R.string.ERR_VARIABLE_NOT_INITIALIZED, unregisteredName);
		} else {
			if (unregisteredName.length() < 1) {
				machine.reportError(R.string.ERR_CONSTANT_VARIABLE, machine.getString(R.string.FOUND) + " " + machine.getString(R.string.INTERMEDIATE_CONSTANT) + "\n\n" + asString());
			} else {
				machine.reportError(R.string.ERR_CONSTANT_VARIABLE, machine.errorFormatter.foundOperon(this) + "\n\n" + unregisteredName + " = " + asString() + " ]");
			}

		}
	}

	/**
	 * Unnamed values print as literals, with strings quoted and escaped. Named unbound ones print
	 * the name (with a subscript mark for arrays) and a NULL marker, all inside angle quotes.
	 * Element references print through the array's formatter with getSuffix, and anything else
	 * prints the target.
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();

		if (machine.getVariableName(getSlot()).length() < 1) {
			if (isString()) {
				buffer.append('"');
				buffer.append(CharHelper.escapeCodeString(asString()));
				buffer.append('"');
			} else
				buffer.append(asString());
		} else if (target == null) {
			buffer.append('\u2039');

			String assignedName = machine.getVariableName(getSlot());
			if (assignedName.length() > 0) {
				if (isArray()) {
					if (KeywordIndex.isStringOpcode(getOpcodeValue()))
						buffer.append(buildName(assignedName, "", '\u2082', false));
					else
						buffer.append(buildName(assignedName, "", '\u2081', false));
				} else {
					buffer.append(assignedName);
				}
			} else {
				buffer.append(machine.getString(R.string.UNNAMED));
			}

			buffer.append(' ');

			buffer.append('\u2254'); 

			buffer.append('\u2039'); 
			buffer.append(machine.getString(R.string.NULL));
			buffer.append('\u203a'); 

			buffer.append('\u203a'); 

		} else if (isArray() && !isWholeArray()) {
			buffer.append(((DimensionedArray) target).toFormattedString(getSuffix()));
		} else {
			buffer.append(target.toString());
		}

		return buffer.toString();
	}

}
