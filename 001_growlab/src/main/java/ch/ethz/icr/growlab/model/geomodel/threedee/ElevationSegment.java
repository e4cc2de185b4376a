package ch.ethz.icr.growlab.model.geomodel.threedee;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.IndexedTriangleArray;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Vector3f;

/**
 * A terrain mesh over the rows startRow..stopRow and columns startCol..stopCol of an elevation
 * grid, both inclusive, so neighbouring segments share their boundary row or column. Row
 * startRow lies at minZ (the south edge) and column startCol at minX (the west edge). Heights are
 * the elevations times the exaggeration, coloured from green at the lowest to white at the
 * highest elevation.
 */
public class ElevationSegment extends Shape3D {

    private final int rows;
    private final int cols;
    private final float minX;
    private final float maxX;
    private final float minZ;
    private final float maxZ;
    private final float[][] heights;
    private final Vector3f[][] normals;
    private final IndexedTriangleArray geometry;

    public ElevationSegment(int[][] elevations, int startRow, int startCol, int stopRow, int stopCol,
            int minElevation, int maxElevation, GroundCoordinates gc, float exaggeration,
            float minX, float maxX, float minZ, float maxZ, int step) {

        this.rows = (stopRow - startRow) / step + 1;
        this.cols = (stopCol - startCol) / step + 1;
        this.minX = minX;
        this.maxX = maxX;
        this.minZ = minZ;
        this.maxZ = maxZ;

        heights = new float[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                heights[r][c] = elevations[startRow + r * step][startCol + c * step] * exaggeration;
            }
        }

        geometry = new IndexedTriangleArray(rows * cols,
                GeometryArray.COORDINATES | GeometryArray.NORMALS | GeometryArray.COLOR_3 | GeometryArray.USE_COORD_INDEX_ONLY,
                Math.max(0, 6 * (rows - 1) * (cols - 1)));
        float range = Math.max(1, maxElevation - minElevation) * exaggeration;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int i = r * cols + c;
                geometry.setCoordinate(i, new float[]{getX(c), heights[r][c], getZ(r)});
                geometry.setColor(i, color((heights[r][c] - minElevation * exaggeration) / range));
            }
        }
        // two triangles per grid square, counter-clockwise seen from above
        int k = 0;
        for (int r = 0; r < rows - 1; r++) {
            for (int c = 0; c < cols - 1; c++) {
                int i = r * cols + c;
                geometry.setCoordinateIndices(k, new int[]{i, i + 1, i + cols, i + 1, i + cols + 1, i + cols});
                k += 6;
            }
        }

        normals = new Vector3f[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                normals[r][c] = normal(r, c);
            }
        }
        setNormals();

        Appearance appearance = new Appearance();
        appearance.setMaterial(new Material());
        appearance.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0));
        setGeometry(geometry);
        setAppearance(appearance);
    }

    private float getX(int c) {
        return cols > 1 ? minX + (maxX - minX) * c / (cols - 1) : minX;
    }

    private float getZ(int r) {
        return rows > 1 ? minZ + (maxZ - minZ) * r / (rows - 1) : minZ;
    }

    /**
     * The normal from the height differences to the neighbours inside this segment.
     */
    private Vector3f normal(int r, int c) {
        int c0 = Math.max(c - 1, 0), c1 = Math.min(c + 1, cols - 1);
        int r0 = Math.max(r - 1, 0), r1 = Math.min(r + 1, rows - 1);
        float dx = c1 > c0 ? (heights[r][c1] - heights[r][c0]) / (getX(c1) - getX(c0)) : 0;
        float dz = r1 > r0 ? (heights[r1][c] - heights[r0][c]) / (getZ(r1) - getZ(r0)) : 0;
        Vector3f n = new Vector3f(-dx, 1, -dz);
        n.normalize();
        return n;
    }

    private void setNormals() {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                geometry.setNormal(r * cols + c, normals[r][c]);
            }
        }
    }

    private static Color3f color(float t) {
        t = Math.max(0, Math.min(1, t));
        if (t < 0.5f) {
            float s = t * 2;
            return new Color3f(0.25f + 0.35f * s, 0.55f - 0.1f * s, 0.2f + 0.1f * s);
        }
        float s = (t - 0.5f) * 2;
        return new Color3f(0.6f + 0.4f * s, 0.45f + 0.55f * s, 0.3f + 0.7f * s);
    }

    /**
     * Averages the normals along the edge shared with the segment to the east, so no seam shows.
     */
    public void stitchRight(ElevationSegment right) {
        for (int r = 0; r < Math.min(rows, right.rows); r++) {
            average(normals[r][cols - 1], right.normals[r][0]);
        }
        setNormals();
        right.setNormals();
    }

    /**
     * Averages the normals along the edge shared with the segment to the north.
     */
    public void stitchTop(ElevationSegment top) {
        for (int c = 0; c < Math.min(cols, top.cols); c++) {
            average(normals[rows - 1][c], top.normals[0][c]);
        }
        setNormals();
        top.setNormals();
    }

    private static void average(Vector3f a, Vector3f b) {
        a.add(b);
        a.normalize();
        b.set(a);
    }

    /**
     * The height at the world point (x, z), interpolated between the four nearest grid points.
     * Points outside the segment take the height at its nearest edge.
     */
    public float getElevationAt(float x, float z) {
        float fc = cols > 1 ? Math.max(0, Math.min(cols - 1, (x - minX) / (maxX - minX) * (cols - 1))) : 0;
        float fr = rows > 1 ? Math.max(0, Math.min(rows - 1, (z - minZ) / (maxZ - minZ) * (rows - 1))) : 0;
        int c = Math.min((int) fc, Math.max(cols - 2, 0));
        int r = Math.min((int) fr, Math.max(rows - 2, 0));
        int c1 = Math.min(c + 1, cols - 1);
        int r1 = Math.min(r + 1, rows - 1);
        float u = fc - c, v = fr - r;
        float south = heights[r][c] * (1 - u) + heights[r][c1] * u;
        float north = heights[r1][c] * (1 - u) + heights[r1][c1] * u;
        return south * (1 - v) + north * v;
    }
}
