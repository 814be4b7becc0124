/*
 * Maps 2D points, z taken as 0, through the matrix and grows bounds to cover each result; both
 * lateinit arrays must be set first, and bounds must hold a seed box since calls only widen it.
 */
package tasks

class PointTransformer {
    var affine: Boolean = true
    lateinit var matrix: DoubleArray
    lateinit var bounds: DoubleArray

    // matrix is column-major 4x4; bounds holds minX, maxX, minY, maxY
    fun addPoint(x: Double, y: Double) {
        val m = matrix
        var tx = m[0] * x + m[4] * y + m[12]
        var ty = m[1] * x + m[5] * y + m[13]
        // Projective case divides by w; m[7]=0.25 at y=4 gives w=2, halving both coordinates.
        if (!affine) {
            val w = m[3] * x + m[7] * y + m[15]
            tx /= w
            ty /= w
        }
        bounds[0] = Math.min(bounds[0], tx)
        bounds[1] = Math.max(bounds[1], tx)
        bounds[2] = Math.min(bounds[2], ty)
        bounds[3] = Math.max(bounds[3], ty)
    }
}
