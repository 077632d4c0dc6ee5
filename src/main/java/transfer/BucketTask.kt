/*
 * A transfer request carrying a Bucket that is set at construction and can be replaced.
 */
package transfer

import com.drarezo.imfile.api.model.Bucket
import com.branoro.transfer.TransferRequest

class BucketTask constructor(bucket: Bucket) : TransferRequest() {
    var bucket: Bucket = bucket
}
